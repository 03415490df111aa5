/*
 * Holds one content element: an int type, h and w as strings, a url, and a nested Para of text and
 * text-style strings.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean;

public class CreatBean {
    public int type;
    public String h;
    public String w;
    public String url;
    public Para para;

    public static class Para {
        public String text;
        public String color;
        public String align;
        public String size;
        public String thickness;
        public String slope;
    }
}
