/*
 * Public-field model with no accessors. The two authentication flags are Integer, so an absent key
 * leaves them null; the Right flags are int and fall back to 0.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * 个人中心数据 (api/new/user/info/)
 */
public class PersonCenterBean {

    public Msg msg;
    public Right right;

    public static class Msg {
        public String portrait;
        public String mobile;
        public String name;
        public String title;
        public Integer user_authentic;
        public Integer com_authentic;
    }

    public static class Right {
        public int is_company_mem;
        public int top_ad_edit;
        public int bottom_ad_edit;
        public int article_edit;
        public int can_paste_link;
    }

    public static class Sides {
        public String icon;
    }
}
