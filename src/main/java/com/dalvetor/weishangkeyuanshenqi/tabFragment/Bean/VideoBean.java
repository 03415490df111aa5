/*
 * Plain holder that Gson fills from the academy video list answer: a status code, a list title and
 * one DataBean per video. Gson matches fields to JSON keys by name, so renaming a field leaves it
 * empty without any error.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * 学院推荐视频 (train/video/get_list): {status, list_title, data:[{video_id, read_num, title, vip, pic_url, check_time}]}
 */
public class VideoBean {
    private int status;
    private String list_title;
    /**
     * Null when the answer has no data key, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getList_title() {
        return list_title;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One video entry. vip is read as a number, while read_num and check_time stay strings exactly
     * as the server sends them.
     */
    public static class DataBean {
        private String video_id;
        private String read_num;
        private String title;
        private int vip;
        private String pic_url;
        private String check_time;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getRead_num() {
            return read_num;
        }

        public void setRead_num(String read_num) {
            this.read_num = read_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getCheck_time() {
            return check_time;
        }
    }
}
