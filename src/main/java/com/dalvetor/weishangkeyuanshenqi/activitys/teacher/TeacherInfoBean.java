/*
 * Gson model for the tutor detail response: a status plus one DataBean holding the tutor's head
 * data. There are no setters, so values come only from parsing. Each field name has to match its
 * JSON key exactly, because no naming annotations are used.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import java.util.List;

/**
 * Answer of tutor/detail/: a tutor's page head (name, title, WeChat id, tags, intro, whether the
 * user follows them, a few fans' avatars and fan counts).
 */
public class TeacherInfoBean {
    /**
     * Kept apart from data so a caller can reject a response before touching data, which may be
     * null.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Counts and flags are ints, so a missing key reads as 0, while a missing string or list reads
     * as null.
     */
    public static class DataBean {
        private String tutor_pic;
        private int is_auth;
        private String tutor_name;
        private String tutor_honor;
        private String tutor_wx;
        private List<String> label;
        private String intro;
        private int is_link;
        private List<String> fans_pic;
        private int fans_count;
        private int new_count;

        public String getTutor_pic() {
            return tutor_pic;
        }

        public int getIs_auth() {
            return is_auth;
        }

        public String getTutor_name() {
            return tutor_name;
        }

        public String getTutor_honor() {
            return tutor_honor;
        }

        public String getTutor_wx() {
            return tutor_wx;
        }

        public List<String> getLabel() {
            return label;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_link() {
            return is_link;
        }

        public List<String> getFans_pic() {
            return fans_pic;
        }

        public int getFans_count() {
            return fans_count;
        }

        public int getNew_count() {
            return new_count;
        }
    }
}
