/*
 * Mutable holder for one live-room message. Every field except stamp has both a getter and a
 * setter, so a message can be parsed or built field by field in code. The _v fields are separate
 * from name, portrait and content, so setting the animation's sender leaves the message's own
 * sender unchanged.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * One replayed live-room message (chat, danmaku or gift), and the gift animation's copy of its sender (the _v fields).
 */
public class LiveBean {
    private String content;
    private int uid;
    /**
     * Only a setter exists, so the stamp can be stored but cannot be read back through this class.
     */
    private long stamp;
    /**
     * type, uid, is_vip and danmu are plain ints; when the key is absent from the JSON they
     * default to 0.
     */
    private int type;
    private String portrait;
    private String name;
    private int is_vip;
    private int danmu;
    /**
     * Text time, held next to the numeric stamp; the two are set independently and nothing here
     * keeps them in step.
     */
    private String pub_time;
    /**
     * A String here, while LiveReward.getId() returns an int, so matching a message to its gift
     * needs a conversion.
     */
    private String gift_id;
    private String portrait_v;
    private String name_v;
    private String content_v;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getPortrait_v() {
        return portrait_v;
    }

    public void setPortrait_v(String portrait_v) {
        this.portrait_v = portrait_v;
    }

    public String getName_v() {
        return name_v;
    }

    public void setName_v(String name_v) {
        this.name_v = name_v;
    }

    public String getContent_v() {
        return content_v;
    }

    public void setContent_v(String content_v) {
        this.content_v = content_v;
    }
}
