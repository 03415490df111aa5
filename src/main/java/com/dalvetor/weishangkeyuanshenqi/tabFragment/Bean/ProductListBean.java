/*
 * Holds one product list entry: publishing time, view, comment and praise counts, title and
 * picture, tutor name, picture, honor, id and labels, the is_fans, is_praise, vip and is_auth
 * flags, a price and four distribution ratios, all in private fields behind plain getter and
 * setter pairs. No setter validates or converts its argument, and each getter returns the stored
 * value itself. Lists handed in or read out are therefore the same objects the caller holds.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

public class ProductListBean {


    /**
     * pub_time : 5月21日 发布
     * pv : 62328
     * cmt_count : 113
     * is_fans: 0
     * title : 爱猫母女传情款，送闺蜜登录，亲情满分的母亲节推广攻略0
     * tutor_honor : 好邻居团队创始人
     * tutor_id : 10
     * pro_id : 12
     * vip : 0
     * praise : 113
     * is_praise : 1
     * tutor_label : [乡村文化牛人,非洲的实询科",直播带货牛人"]
     */

    private String pub_time;
    /**
     * pv, cmt_count and praise are primitive ints, so a count missing from the parsed data reads
     * as 0 rather than null.
     */
    private int pv;
    private int cmt_count;
    private int is_fans;
    private String title;
    private String tutor_pic;
    private String tutor_honor;
    private String pic;
    private int tutor_id;
    /**
     * pro_id is a String while tutor_id is an int, although the sample shows both as numbers;
     * match pro_id with equals, not ==.
     */
    private String pro_id;
    private int vip;
    private String link;
    private int praise;
    private int is_praise;
    private String tutor_name;
    /**
     * tutor_label keeps several label strings per product, as in the sample list, and is null
     * until set, so check it before iterating.
     */
    private List<String> tutor_label;
    /**
     * beanList is not among the sample keys; it holds TutorCommentBean items and stays null until
     * setBeanList is called.
     */
    private List<TutorCommentBean> beanList;
    private int is_auth;
    /**
     * To use a ratio as a fraction, parse it and divide by 100: "15" means 15 percent and gives
     * 0.15. A null value makes Double.parseDouble throw, so check first.
     */
    private String price_free;//商品价格（适用于普通商品）
    private String fy_sell_free;//普通商品免费用户 一级分销比例（百分号前数字）
    private String fy_sell_vip;//普通商品vip用户 一级分销比例（百分号前数字）
    private String fy_fx_free;//裂变商品免费用户 一级分销比例（百分号前数字）
    private String fy_fx_vip;//裂变商品vip用户 一级分销比例（百分号前数字）
    private String default_img;

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getCmt_count() {
        return cmt_count;
    }

    public void setCmt_count(int cmt_count) {
        this.cmt_count = cmt_count;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(int is_fans) {
        this.is_fans = is_fans;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTutor_pic() {
        return tutor_pic;
    }

    public void setTutor_pic(String tutor_pic) {
        this.tutor_pic = tutor_pic;
    }

    public String getTutor_honor() {
        return tutor_honor;
    }

    public void setTutor_honor(String tutor_honor) {
        this.tutor_honor = tutor_honor;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(int tutor_id) {
        this.tutor_id = tutor_id;
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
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

    /**
     * Returns the stored list itself, so edits made through it change this bean.
     */
    public List<String> getTutor_label() {
        return tutor_label;
    }

    public void setTutor_label(List<String> tutor_label) {
        this.tutor_label = tutor_label;
    }

    /**
     * Same sharing as getTutor_label: the caller and this bean see one list.
     */
    public List<TutorCommentBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<TutorCommentBean> beanList) {
        this.beanList = beanList;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public String getPrice_free() {
        return price_free;
    }

    public void setPrice_free(String price_free) {
        this.price_free = price_free;
    }

    public String getFy_sell_free() {
        return fy_sell_free;
    }

    public void setFy_sell_free(String fy_sell_free) {
        this.fy_sell_free = fy_sell_free;
    }

    public String getFy_sell_vip() {
        return fy_sell_vip;
    }

    public void setFy_sell_vip(String fy_sell_vip) {
        this.fy_sell_vip = fy_sell_vip;
    }

    public String getFy_fx_free() {
        return fy_fx_free;
    }

    public void setFy_fx_free(String fy_fx_free) {
        this.fy_fx_free = fy_fx_free;
    }

    public String getFy_fx_vip() {
        return fy_fx_vip;
    }

    public void setFy_fx_vip(String fy_fx_vip) {
        this.fy_fx_vip = fy_fx_vip;
    }

    public String getDefault_img() {
        return default_img;
    }

    public void setDefault_img(String default_img) {
        this.default_img = default_img;
    }
}
