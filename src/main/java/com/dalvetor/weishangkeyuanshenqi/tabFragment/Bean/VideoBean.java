package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * A list of training videos (train/video/get_list/ and the like).
 */
public class VideoBean {
    private int status;
    private String list_title;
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

        public String getCheck_time() {
            return check_time;
        }
    }
}
