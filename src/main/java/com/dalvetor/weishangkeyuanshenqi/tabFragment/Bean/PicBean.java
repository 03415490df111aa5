/*
 * Holds the banner reply of the course home page; each DataBean pairs an image address, pic_url,
 * with link_b.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * 学院首页轮播图 (train/video/home_info): {status, data:[{pic_url, link_b}]}
 */
public class PicBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic_url;
        private String link_b;

        public String getPic_url() {
            return pic_url;
        }

        /**
         * Unlike the entries of CourseBean, DataBean has setters, so entries can be built or
         * edited in code.
         */
        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getLink_b() {
            return link_b;
        }

        public void setLink_b(String link_b) {
            this.link_b = link_b;
        }
    }
}
