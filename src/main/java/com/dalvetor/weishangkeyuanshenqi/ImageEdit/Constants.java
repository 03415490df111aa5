package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

/**
 * 图片编辑的常量 (此处只有加粉丝页用到的成员; 图片编辑模块补全其余)
 */
public class Constants {
    /** 选来的图片缩放到的宽度 (像素) */
    public static final int IMAGEWIDTH = 720;
}
