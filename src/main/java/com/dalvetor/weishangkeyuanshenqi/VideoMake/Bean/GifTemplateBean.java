/*
 * Gson model of the GIF template thumbnails; each item carries its small picture, its template id
 * and a selection flag.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean;

import java.util.List;

/**
 * GIF 模板缩略图列表 (GifTemplateAdapter) 的模型: 缩略图, 模板 id; select 为当前选中 (客户端标记).
 */
public class GifTemplateBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic_min;
        private String temp_id;
        /**
         * Starts false unless the JSON sets it; after that, only setSelect changes it.
         */
        private boolean select;

        public String getPic_min() {
            return pic_min;
        }

        public String getTemp_id() {
            return temp_id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
