package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * Gson bean of home/top: info14 holds the live cover (first icon), info7 the banners.
 * Info8 (community images, JokeAdapter) and Info13 (cloud-job images, CloudJobAdapter) are the
 * image tiles with the link they open.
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

    public static class Info8 {
        public String link;
        public String icon;
    }

    public static class Info13 {
        public String link;
        public String icon;
    }
}
