package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

/**
 * Image-edit constants: IMAGEWIDTH is the length in px that a picked photo's shorter side is
 * scaled to before it is edited or uploaded.
 */
public class Constants {
    public static final int IMAGEWIDTH = 720;
}
