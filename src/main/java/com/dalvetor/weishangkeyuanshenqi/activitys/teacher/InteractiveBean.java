/*
 * Holds a response made of a status code, a msg text, a list of DataBean items and a
 * NextRequestBean with the values old_page, new_page and type. The classes only store and return
 * values; no getter or setter checks or converts anything. Unset String and object fields read as
 * null, and unset int and boolean fields read as 0 and false.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import java.util.List;

public class InteractiveBean {

    /**
     * Null until set, so callers must check it before reading any page values from it.
     */
    private NextRequestBean next_request;
    private int status;
    private String msg;
    /**
     * getData returns this list itself, not a copy, so changes made through the returned list
     * alter the bean's contents.
     */
    private List<DataBean> data;

    public NextRequestBean getNext_request() {
        return next_request;
    }

    public void setNext_request(NextRequestBean next_request) {
        this.next_request = next_request;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Plain holder for three ints. Each reads 0 until set, so a real 0 cannot be told apart from a
     * value that was never set.
     */
    public static class NextRequestBean {

        private int old_page;
        private int new_page;
        private int type;

        public int getOld_page() {
            return old_page;
        }

        public void setOld_page(int old_page) {
            this.old_page = old_page;
        }

        public int getNew_page() {
            return new_page;
        }

        public void setNew_page(int new_page) {
            this.new_page = new_page;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Groups q-prefixed and a-prefixed string fields, the nested aBody value, four int flags, and
     * three booleans (beAnswered, isPlay and isRecorded) that start false.
     */
    public static class DataBean {

        /**
         * is_old, is_vip, ui_is_vip and q_is_vip are stored as int, not boolean, so any integer
         * can be held, not only 0 and 1.
         */
        private int is_old;
        private String qPic;
        private String qID;
        private String qName;
        private String qUid;
        private String aUid;
        private ABodyBean aBody;
        private String aName;
        private String qBody;
        private String qTime;
        private int is_vip;
        private String aPic;
        private int ui_is_vip;
        private int q_is_vip;
        /**
         * The boolean accessors follow the JavaBean is/set pattern. The properties are therefore
         * named recorded and play while the fields are isRecorded and isPlay; beAnswered keeps its
         * own name in both accessors.
         */
        private boolean beAnswered;
        private boolean isPlay;
        private boolean isRecorded;

        public boolean isRecorded() {
            return isRecorded;
        }

        public void setRecorded(boolean recorded) {
            isRecorded = recorded;
        }

        public boolean isPlay() {
            return isPlay;
        }

        public void setPlay(boolean play) {
            isPlay = play;
        }

        public boolean isBeAnswered() {
            return beAnswered;
        }

        public void setBeAnswered(boolean beAnswered) {
            this.beAnswered = beAnswered;
        }

        public int getQ_is_vip() {
            return q_is_vip;
        }

        public void setQ_is_vip(int q_is_vip) {
            this.q_is_vip = q_is_vip;
        }

        public int getUi_is_vip() {
            return ui_is_vip;
        }

        public void setUi_is_vip(int ui_is_vip) {
            this.ui_is_vip = ui_is_vip;
        }

        /**
         * These accessors capitalise the letter after get, as getAUid for aUid and getQBody for
         * qBody, so accessor names and field names do not match letter for letter.
         */
        public String getAUid() {
            return aUid;
        }

        public void setAUid(String aUid) {
            this.aUid = aUid;
        }

        public String getQPic() {
            return qPic;
        }

        public void setQPic(String qPic) {
            this.qPic = qPic;
        }

        public String getQID() {
            return qID;
        }

        public void setQID(String qID) {
            this.qID = qID;
        }

        public String getQName() {
            return qName;
        }

        public void setQName(String qName) {
            this.qName = qName;
        }

        public String getQUid() {
            return qUid;
        }

        public void setQUid(String qUid) {
            this.qUid = qUid;
        }

        public int getIs_old() {
            return is_old;
        }

        public void setIs_old(int is_old) {
            this.is_old = is_old;
        }

        /**
         * qTime is kept as a String, and no parsing or time conversion happens in this class.
         */
        public String getQTime() {
            return qTime;
        }

        public void setQTime(String qTime) {
            this.qTime = qTime;
        }

        public String getQBody() {
            return qBody;
        }

        public void setQBody(String qBody) {
            this.qBody = qBody;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public String getAPic() {
            return aPic;
        }

        public void setAPic(String aPic) {
            this.aPic = aPic;
        }

        public ABodyBean getABody() {
            return aBody;
        }

        public void setABody(ABodyBean aBody) {
            this.aBody = aBody;
        }

        public String getAName() {
            return aName;
        }

        public void setAName(String aName) {
            this.aName = aName;
        }

        /**
         * Nested holder for the aBody value. ext, link, time, duration, desc and size are all
         * Strings, so a numeric duration or size must be parsed by whoever reads it. type is the
         * only int and reads 0 until set.
         */
        public static class ABodyBean {

            private String ext;
            private String link;
            private String time;
            private String duration;
            private String desc;
            private int type;
            private String size;

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }
    }
}
