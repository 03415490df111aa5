/*
 * Gson target for one answer of the course list: the fields are filled by reflection from JSON
 * keys with the same names, and only getters are exposed. FineCourseFragment reads status 200 as
 * success, replaces or appends data, and keeps next_id to request the following page. Primitive
 * fields stay 0 and string fields stay null when their key is absent.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import java.util.List;

/**
 * Answer of tutor/course/list/: one page of a tutor's courses ("优质课程"); next_id is the cursor
 * of the next page.
 */
public class FineCourseBean {
    private int status;
    private String msg;
    /**
     * 0, including when the key is absent, makes the fragment stop asking for more pages.
     */
    private int next_id;
    /**
     * Null when the key is absent; the fragment checks for that before using it.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public int getNext_id() {
        return next_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One course. A tap in the fragment passes most of these fields, as they are, to
     * TutorFansUtil.JumpLink.
     */
    public static class DataBean {
        private int vip;
        /**
         * Kept as a string, unlike vip, which is an int.
         */
        private String is_auth;
        private String pub_time;
        private String pic;
        private String tutor_pic;
        private String tutor_name;
        private String tutor_honor;
        private String title;
        /**
         * Like praise, this is an int and reads as 0 when the key is missing.
         */
        private int pv;
        private int praise;
        private String link;
        /**
         * An int here, while pro_id is a string; both are passed to JumpLink as read.
         */
        private int tutor_id;
        private String pro_id;
        private String price_free;
        private String fy_fx_free;
        private String fy_fx_vip;
        private String fy_sell_free;
        private String fy_sell_vip;
        private String default_img;

        public int getVip() {
            return vip;
        }

        public String getIs_auth() {
            return is_auth;
        }

        public String getPub_time() {
            return pub_time;
        }

        public String getPic() {
            return pic;
        }

        public String getTutor_pic() {
            return tutor_pic;
        }

        public String getTutor_name() {
            return tutor_name;
        }

        public String getTutor_honor() {
            return tutor_honor;
        }

        public String getTitle() {
            return title;
        }

        public int getPv() {
            return pv;
        }

        public int getPraise() {
            return praise;
        }

        public String getLink() {
            return link;
        }

        public int getTutor_id() {
            return tutor_id;
        }

        public String getPro_id() {
            return pro_id;
        }

        /**
         * This and the four fy_ fields are kept as strings and passed on unchanged.
         */
        public String getPrice_free() {
            return price_free;
        }

        public String getFy_fx_free() {
            return fy_fx_free;
        }

        public String getFy_fx_vip() {
            return fy_fx_vip;
        }

        public String getFy_sell_free() {
            return fy_sell_free;
        }

        public String getFy_sell_vip() {
            return fy_sell_vip;
        }

        public String getDefault_img() {
            return default_img;
        }
    }
}
