/*
 * Holds a status code and one Data block of author profile strings. Data is an inner class, so it
 * needs an enclosing MeiPianEdit.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean;

public class MeiPianEdit {
    public int status;
    public Data data;

    public class Data {
        public String head_portrait;
        public String bf_id;
        public String author;
        public String introduce;
        public String wx_id;
    }
}
