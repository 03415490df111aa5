/*
 * Read-only holder of the course list reply. The field names are spelled exactly like the JSON
 * keys listed above, and getters are the only way to read them.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * 学院课程列表 (train/course/get_list):
 * {status, data:[{course_id, teach_id, img, avatar, name, honor, is_vip, title, pv, praise, duration}]}
 */
public class CourseBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String course_id;
        private String teach_id;
        private String img;
        private String avatar;
        private String name;
        private String honor;
        /**
         * is_vip is an int, and its getter isIs_vip returns that int, not a boolean.
         */
        private int is_vip;
        private String title;
        /**
         * pv and praise are counts held as ints, while duration stays a String as the server sends
         * it.
         */
        private int pv;
        private int praise;
        private String duration;

        public String getCourse_id() {
            return course_id;
        }

        public String getTeach_id() {
            return teach_id;
        }

        public String getImg() {
            return img;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getHonor() {
            return honor;
        }

        public int isIs_vip() {
            return is_vip;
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

        public String getDuration() {
            return duration;
        }
    }
}
