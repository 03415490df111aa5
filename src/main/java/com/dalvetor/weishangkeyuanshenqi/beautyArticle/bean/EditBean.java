/*
 * Holds an editable article: a url plus a Data block of author and article strings, and an ordered
 * list of CreatBean content elements.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean;

import java.util.ArrayList;

public class EditBean {
    public String url;
    public Data data;

    public static class Data {
        public String author;
        public String head_portrait;
        public String wx_id;
        public String title;
        public String introduce;
        public String pub_time;
        public String read_num;
        public String _float;
        public ArrayList<CreatBean> content;
    }
}
