package com.dalvetor.weishangkeyuanshenqi.video.play;

import java.util.List;

/**
 * Answer of train/video/get/video/: one video (title, link, praise count, its danmaku as
 * content[{time in seconds, text}]) and the person who posted it.
 */
public class SingleVideoBean {
    private int status;
    private DataBean data;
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

    public static class PersonBean {
        private String wx_id;
        private String uid;

        public String getWx_id() {
            return wx_id;
        }

        public String getUid() {
            return uid;
        }
    }

    public static class DataBean {
        private String title;
        private String video_id;
        private String video_link;
        private int praise;
        private List<ContentBean> content;

        public String getTitle() {
            return title;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_link() {
            return video_link;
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

        public class ContentBean {
            private String text;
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
}
