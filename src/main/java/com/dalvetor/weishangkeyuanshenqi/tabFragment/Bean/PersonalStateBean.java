package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

/**
 * Gson bean of person/homepage: the personal notice (dynamic) shown on the 活动 home page, and the
 * user's WeChat id (info.wx_account) shown by the 10-second recorder.
 */
public class PersonalStateBean {

    public int status;
    public Dynamic dynamic;
    public Info info;

    public static class Dynamic {
        public String head;
        public String desc;
        public String name;
        public String content;
        public String red_rain_id;
        public String pro_id;
        public String link;
    }

    public static class Info {
        public String wx_account;
    }
}
