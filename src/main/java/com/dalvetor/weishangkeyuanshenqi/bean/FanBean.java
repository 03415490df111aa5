/*
 * Holds an image URL string and a uid string as a mutable pair; both stay null until their setters
 * are called.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

public class FanBean {
    private  String imgUrl;
    private  String uid;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
