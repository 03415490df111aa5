/*
 * Carries one carousel text line and two int values, num_position and num_length, through plain
 * getter and setter pairs.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

public class CarouselBean {


    /**
     * carousel_message : 26832部手机获得：高佣商品指导、VIP课程视频和精华经验分享
     * num_position : 1
     * num_length : 8
     */

    private String carousel_message;
    /**
     * Both ints are primitives, so they read 0 until set, unlike the message, which reads null.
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
