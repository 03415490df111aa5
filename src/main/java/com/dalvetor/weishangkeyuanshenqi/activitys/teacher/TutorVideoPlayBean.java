/*
 * Holds one response: an int status, a message, and a data part that carries a last_order_id and a
 * list of VplistBean items, each describing one entry with its tutor, counts, price strings and
 * flags. Every class here is a plain holder with a getter and setter per field and no checks.
 * Until something sets them, unset ints read 0, the double reads 0.0 and every reference is null.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import java.util.List;

public class TutorVideoPlayBean {

    private int status;
    private String msg;
    /**
     * Null until setData is called; callers reading getData().getVplist() must allow for that.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested static so it can be created without an outer TutorVideoPlayBean instance.
     */
    public static class DataBean {

        /**
         * Nothing in this class ties last_order_id to the order_id values of the items; any such
         * link is kept by whoever fills both.
         */
        private int last_order_id;
        private List<VplistBean> vplist;

        public int getLast_order_id() {
            return last_order_id;
        }

        public void setLast_order_id(int last_order_id) {
            this.last_order_id = last_order_id;
        }

        /**
         * Returns the stored list itself, so changes made through it change this object; it may be
         * null.
         */
        public List<VplistBean> getVplist() {
            return vplist;
        }

        public void setVplist(List<VplistBean> vplist) {
            this.vplist = vplist;
        }

        /**
         * One list item; all its fields are independent, with no derived values or cross-field
         * checks.
         */
        public static class VplistBean {

            /**
             * cmt_count is stored separately from the comment list, so this class does not keep
             * the two in step.
             */
            private int cmt_count;
            private String pic;
            private String pro_id;
            /**
             * The fy_ and price_free values are Strings, so any arithmetic needs parsing, which
             * fails on null or non-numeric text.
             */
            private String fy_sell_vip;
            /**
             * vip and the is_ fields are plain ints rather than booleans, so callers compare them
             * to specific values; the class itself accepts any int.
             */
            private int vip;
            /**
             * Kept as a double while the ids and counts are ints, so reading it as a whole number
             * needs an explicit cast or rounding.
             */
            private double pub_time;
            private int pv;
            private String title;
            private String tutor_honor;
            private String tutor_pic;
            private int order_id;
            private int type;
            private int is_auth;
            private String id_intro;
            private int tutor_id;
            private String fy_fx_free;
            /**
             * link and the image fields are plain Strings with no format checks.
             */
            private String link;
            private int is_praise;
            private String tutor_name;
            private String price_free;
            private int is_fans;
            private String fy_fx_vip;
            private int praise;
            /**
             * Typed List<?>, so elements come back as Object and callers must cast them; nothing
             * but null can be added through this reference.
             */
            private List<?> comment;
            private List<String> tutor_label;//商家标签
            private String default_img;//默认图片

            /**
             * Accessors for fy_sell_free sit ahead of its declaration, which Java allows; the
             * field is declared further down.
             */
            public String getFy_sell_free() {
                return fy_sell_free;
            }

            public void setFy_sell_free(String fy_sell_free) {
                this.fy_sell_free = fy_sell_free;
            }

            /**
             * Declared after the accessors above, but it behaves like every other field of this
             * item.
             */
            private String fy_sell_free;

            public int getCmt_count() {
                return cmt_count;
            }

            public void setCmt_count(int cmt_count) {
                this.cmt_count = cmt_count;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPro_id() {
                return pro_id;
            }

            public void setPro_id(String pro_id) {
                this.pro_id = pro_id;
            }

            public String getFy_sell_vip() {
                return fy_sell_vip;
            }

            public void setFy_sell_vip(String fy_sell_vip) {
                this.fy_sell_vip = fy_sell_vip;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public double getPub_time() {
                return pub_time;
            }

            public void setPub_time(double pub_time) {
                this.pub_time = pub_time;
            }

            public int getPv() {
                return pv;
            }

            public void setPv(int pv) {
                this.pv = pv;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTutor_honor() {
                return tutor_honor;
            }

            public void setTutor_honor(String tutor_honor) {
                this.tutor_honor = tutor_honor;
            }

            public String getTutor_pic() {
                return tutor_pic;
            }

            public void setTutor_pic(String tutor_pic) {
                this.tutor_pic = tutor_pic;
            }

            public int getOrder_id() {
                return order_id;
            }

            public void setOrder_id(int order_id) {
                this.order_id = order_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getIs_auth() {
                return is_auth;
            }

            public void setIs_auth(int is_auth) {
                this.is_auth = is_auth;
            }

            public String getId_intro() {
                return id_intro;
            }

            public void setId_intro(String id_intro) {
                this.id_intro = id_intro;
            }

            public int getTutor_id() {
                return tutor_id;
            }

            public void setTutor_id(int tutor_id) {
                this.tutor_id = tutor_id;
            }

            public String getFy_fx_free() {
                return fy_fx_free;
            }

            public void setFy_fx_free(String fy_fx_free) {
                this.fy_fx_free = fy_fx_free;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(int is_praise) {
                this.is_praise = is_praise;
            }

            public String getTutor_name() {
                return tutor_name;
            }

            public void setTutor_name(String tutor_name) {
                this.tutor_name = tutor_name;
            }

            public String getPrice_free() {
                return price_free;
            }

            public void setPrice_free(String price_free) {
                this.price_free = price_free;
            }

            public int getIs_fans() {
                return is_fans;
            }

            public void setIs_fans(int is_fans) {
                this.is_fans = is_fans;
            }

            public String getFy_fx_vip() {
                return fy_fx_vip;
            }

            public void setFy_fx_vip(String fy_fx_vip) {
                this.fy_fx_vip = fy_fx_vip;
            }

            public int getPraise() {
                return praise;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public List<?> getComment() {
                return comment;
            }

            public void setComment(List<?> comment) {
                this.comment = comment;
            }

            /**
             * Returns the label list itself, so edits through the returned list change this item.
             */
            public List<String> getTutor_label() {
                return tutor_label;
            }

            /**
             * Stores the caller's list without a copy, so later edits by the caller show up here.
             */
            public void setTutor_label(List<String> tutor_label) {
                this.tutor_label = tutor_label;
            }

            public String getDefault_img() {
                return default_img;
            }

            public void setDefault_img(String default_img) {
                this.default_img = default_img;
            }
        }
    }
}
