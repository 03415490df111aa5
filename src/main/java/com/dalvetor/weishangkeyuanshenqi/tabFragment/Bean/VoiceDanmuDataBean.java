/*
 * Gson target for a voice course's danmaku list: a status plus entries of content and start
 * second, each matched to its JSON key by field name.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

/**
 * Answer of course/bullet/: a voice course's danmaku, each with its start time in seconds.
 */
public class VoiceDanmuDataBean {
    private int status;
    /**
     * Null if the answer has no data key.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        /**
         * Kept as an int, so it only carries whole seconds.
         */
        private int start_time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }
    }
}
