/*
 * Holds one video's detail reply as Gson fills it, with each field matched to the JSON key of the
 * same name; loadVideo treats any status but 200 as "not found". setVideo reads the data part to
 * fill the header and the comment overlay, while copyWx and share read the person and the title
 * and link. The reply has no setters except for the comment list and its items, so it is meant to
 * be read after parsing.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import java.util.List;

/**
 * 一个视频的详情 (train/video/get/video):
 * {status, data:{video_id, title, video_link, pic_url, classify, praise, content:[{text, time(秒)}]},
 *  person:{uid, name, head_portrait, wx_id}}
 */
public class SingleVideoBean {
    /**
     * 200 means the video was found; any other value makes loadVideo show a toast and skip its
     * callback.
     */
    private int status;
    private DataBean data;
    /**
     * May be absent from the reply; callers check for null before reading the head image or WeChat
     * id.
     */
    private PersonBean person;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public PersonBean getPerson() {
        return person;
    }

    public static class DataBean {
        private String video_id;
        private String title;
        private String video_link;
        private String pic_url;
        private String classify;
        /**
         * Starting like count; it is shown until the like request returns a newer count.
         */
        private int praise;
        /**
         * May be null when the reply has no comments; setVideo then prepares an empty comment set.
         */
        private List<ContentBean> content;

        public String getVideo_id() {
            return video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo_link() {
            return video_link;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getClassify() {
            return classify;
        }

        public int getPraise() {
            return praise;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /** 一条弹幕: 文字和它在视频里的秒数 */
        public class ContentBean {
            private String text;
            /**
             * Offset into the video in whole seconds; setVideo multiplies it by 1000 for the
             * danmaku view.
             */
            private int time;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }

    public static class PersonBean {
        private String uid;
        private String name;
        private String head_portrait;
        private String wx_id;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getWx_id() {
            return wx_id;
        }
    }
}
