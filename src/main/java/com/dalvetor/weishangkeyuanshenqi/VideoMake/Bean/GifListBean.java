/*
 * Gson model of the all-GIF-templates response: a data list whose items give a template id, an
 * audio link, a picture link and a vip flag.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean;

import java.util.List;

/**
 * 十秒视频全部 GIF 模板 (ts/get/all/) 的 Gson 模型.
 */
public class GifListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String temp_id;
        private String audio_link;
        /**
         * An int flag; Gson gives 0 when the key is missing.
         */
        private int vip;
        private String pic_url;

        public String getTemp_id() {
            return temp_id;
        }

        public String getAudio_link() {
            return audio_link;
        }

        public int getVip() {
            return vip;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
