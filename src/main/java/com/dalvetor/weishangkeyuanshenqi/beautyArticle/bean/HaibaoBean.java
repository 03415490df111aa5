/*
 * Holds a status, a link and a list of Data entries, each with image strings, a vip int and a
 * nested Bean of placement strings. Both nested types are inner, non-static classes, so each
 * instance needs an enclosing one.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle.bean;

import java.util.List;

public class HaibaoBean {
    public int status;
    public String link;
    public List<Data> data;

    public class Data {


        public String id;
        public String big_pic;
        public Bean or_code;
        public String thumbnail;
        public int vip;

        public class Bean {
            public String size;
            public String y;
            public String x;
            public String share_pic;
        }


    }
}
