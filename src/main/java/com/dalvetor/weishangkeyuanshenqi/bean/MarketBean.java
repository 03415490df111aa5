/*
 * Models a nested data tree: a top-level status int, a list of strings and a DataBean, which in
 * turn holds one EntryInfoBean, one OemInfoBean, a URL string and a list of NewsBean. Every class
 * in the tree implements Serializable, so a whole MarketBean can go through Java serialization as
 * one object. No method validates or derives anything; each getter returns the stored reference or
 * value, and each setter replaces it.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

import java.io.Serializable;
import java.util.List;

public class MarketBean implements Serializable{

    /**
     * The snake_case field names are kept as they stand, and any mapper that matches by field name
     * depends on these exact spellings, so renaming a field changes what it maps to.
     */
    private List<String> add_fans_first;

    /**
     * A primitive int, so it reads 0 rather than null when it was never set.
     */
    private int status;

    private DataBean data;

    /**
     * Returns the list reference itself, not a copy, so a caller that modifies it changes this
     * bean's state.
     */
    public List<String> getAdd_fans_first() {
        return add_fans_first;
    }

    public void setAdd_fans_first(List<String> add_fans_first) {
        this.add_fans_first = add_fans_first;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and deserialized without an outer MarketBean instance;
     * it must stay Serializable because MarketBean's data field is serialized along with it.
     */
    public static class DataBean implements Serializable{

        private EntryInfoBean entry_info;
        private String join_or_create_url;
        private OemInfoBean oem_info;
        private List<NewsBean> news;

        public EntryInfoBean getEntry_info() {
            return entry_info;
        }

        public void setEntry_info(EntryInfoBean entry_info) {
            this.entry_info = entry_info;
        }

        public String getJoin_or_create_url() {
            return join_or_create_url;
        }

        public void setJoin_or_create_url(String join_or_create_url) {
            this.join_or_create_url = join_or_create_url;
        }

        public OemInfoBean getOem_info() {
            return oem_info;
        }

        public void setOem_info(OemInfoBean oem_info) {
            this.oem_info = oem_info;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }

        public static class EntryInfoBean implements Serializable{

            private String entry_id;
            private String code;
            /**
             * An int rather than a boolean, defaulting to 0 when unset; nothing in this class
             * gives its values a meaning.
             */
            private int in_entry;
            private String room_mark;
            private String title;

            public String getEntry_id() {
                return entry_id;
            }

            public void setEntry_id(String entry_id) {
                this.entry_id = entry_id;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public int getIn_entry() {
                return in_entry;
            }

            public void setIn_entry(int in_entry) {
                this.in_entry = in_entry;
            }

            public String getRoom_mark() {
                return room_mark;
            }

            public void setRoom_mark(String room_mark) {
                this.room_mark = room_mark;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class OemInfoBean implements Serializable{

            private String link;
            /**
             * Another int flag, defaulting to 0; callers have to compare it to a number, not test
             * it as a boolean.
             */
            private int to_url;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getTo_url() {
                return to_url;
            }

            public void setTo_url(int to_url) {
                this.to_url = to_url;
            }
        }

        public static class NewsBean implements Serializable{

            private String carousel_message;
            /**
             * Stored as plain ints next to carousel_message; nothing here checks that they fall
             * inside the message's length.
             */
            private int num_position;
            private int num_length;

            public String getCarousel_message() {
                return carousel_message;
            }

            public void setCarousel_message(String carousel_message) {
                this.carousel_message = carousel_message;
            }

            public int getNum_position() {
                return num_position;
            }

            public void setNum_position(int num_position) {
                this.num_position = num_position;
            }

            public int getNum_length() {
                return num_length;
            }

            public void setNum_length(int num_length) {
                this.num_length = num_length;
            }
        }
    }
}
