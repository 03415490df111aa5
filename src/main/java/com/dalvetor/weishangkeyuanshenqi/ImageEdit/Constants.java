package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

/**
 * 图片编辑用的常量: 屏幕尺寸与密度 (编辑界面启动时写入), 以及选图后缩放到的目标边长
 */
public class Constants {
    public static int displayWidth;
    public static int displayHeight;
    public static float scale;
    /** 选来的照片短边缩放到的像素 (与编辑区默认的 720 宽一致) */
    public static final int IMAGEWIDTH = 720;
}
