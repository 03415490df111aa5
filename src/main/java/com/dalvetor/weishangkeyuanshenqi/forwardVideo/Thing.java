/*
 * Data holder for one video row with a getter and setter per field; none of them validates, so
 * each string stays null until set.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo;

/**
 * 一键转发列表里的一条视频 (c_videos/list/ 的一项), 加上用户改写的水印文字 et_water.
 */
public class Thing {

    private String category_img;
    private String screen;
    private String category;
    private String name;
    private String duration;
    private String url;
    private String pub_time;
    /**
     * Not part of the list data: holds the watermark text typed in ModifyWaterDialog, null until
     * edited.
     */
    private String et_water;
    /**
     * 0 until set.
     */
    private int video_id;

    public String getCategory_img() {
        return category_img;
    }

    public void setCategory_img(String category_img) {
        this.category_img = category_img;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getEt_water() {
        return et_water;
    }

    public void setEt_water(String et_water) {
        this.et_water = et_water;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }
}
