package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * Gson bean of home/top: info14 holds the live cover (first icon), info7 the banners.
 */
public class HomeActivityBean {

    public int status;
    public String msg;
    public List<Info14> info14;
    public List<Info7> info7;

    public static class Info14 {
        public String icon;
    }

    public static class Info7 {
        public String link;
        public String name;
        public String icon;
    }
}
