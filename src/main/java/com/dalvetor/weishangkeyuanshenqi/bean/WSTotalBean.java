package com.dalvetor.weishangkeyuanshenqi.bean;

import java.util.List;

/**
 * Answer of listen/course/: a voice course (title, tutor name, cover, praise) and its body, the
 * items in order: audio parts (type "3", link and length in ms) and slide images (other types).
 */
public class WSTotalBean {
    private String status;
    private String msg;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String img;
        private String praise;
        private String praised;
        private String title;
        private String tName;
        private List<BodyBean> body;

        public String getImg() {
            return img;
        }

        public String getPraise() {
            return praise;
        }

        public String getPraised() {
            return praised;
        }

        public String getTitle() {
            return title;
        }

        public String gettName() {
            return tName;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        public static class BodyBean {
            private String type;
            private String durationAndroid;
            private String link;

            public String getType() {
                return type;
            }

            public String getDurationAndroid() {
                return durationAndroid;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
