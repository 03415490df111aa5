/*
 * Gson tree for the send-circle page: root holds two template groups, each with a display name and
 * a list of entries. Each group declares its own DataBean class, so the two entry types are
 * unrelated even though they share a name.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

import java.util.List;

/**
 * 微商宝发圈页的 Gson 模型: 十秒视频模板一组 (缩略图, gif, 模板 id, 背景音乐, 是否 VIP "0"/"1"), 美文模板一组.
 */
public class SendCircleBean {

    /**
     * Everything sits under this one key; a response without it leaves root null.
     */
    private RootBean root;

    public RootBean getRoot() {
        return root;
    }

    public static class RootBean {
        private TenSeconds ten_seconds;
        private BeingBeautiful being_beautiful;

        public TenSeconds getTen_seconds() {
            return ten_seconds;
        }

        public BeingBeautiful getBeing_beautiful() {
            return being_beautiful;
        }

        /** 美文模板 (打开 EditArticleActivity 的第几个模板) */
        public static class BeingBeautiful {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * An article template entry carries only a picture and the vip flag and has no id, so
             * a template is told apart by its index in data.
             */
            public static class DataBean {
                private String bigpic;
                private String vip;

                public String getBigpic() {
                    return bigpic;
                }

                public String getVip() {
                    return vip;
                }
            }
        }

        public static class TenSeconds {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String pic_min;
                private String img;
                private String tempid;
                private String audio_link;
                /**
                 * Held as text such as "0" or "1", so it is checked with a string comparison, not
                 * a numeric test.
                 */
                private String vip;

                public String getPic_min() {
                    return pic_min;
                }

                public String getImg() {
                    return img;
                }

                public String getTempid() {
                    return tempid;
                }

                public String getAudio_link() {
                    return audio_link;
                }

                public String getVip() {
                    return vip;
                }
            }
        }
    }
}
