/*
 * Holds one parsed activity reply: an int status, a message, the activity entries in data and the
 * H5 entries in h5_info. All of these sit in public fields that are read directly, with no
 * accessors.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

public class ActivityBean {

    /**
     * status : 1
     * msg : SUCCESS
     */

    public int status;
    public String msg;
    public List<Data> data;
    public List<H5info> h5_info;

    public class H5info {
        /**
         * name : 微代理证书
         */

        public String name;
        public String icon;
        public String link;
    }

    public class Data {
        /**
         * activity_id : 33
         * name : 天猫秒杀
         * pro_id : 0
         * uv : 4433
         * praise : 401
         * is_vip_access : 1
         * red_money : 50
         */

        public String activity_id;
        public String name;
        public String icon;
        public String jump_url;
        public String pro_id;
        public String uv;
        public String praise;
        public String is_vip_access;
        public String red_money;
        public String red_rain_id;
    }
}
