package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

/**
 * 发现页 "一键合成视频" 打开的页面: 就是一键转发加水印的视频列表 (VideoWatermarkingActivity).
 */
public class OneKeyVideoActivity extends VideoWatermarkingActivity {
}
