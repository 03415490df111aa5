/*
 * Read-only holder for the name of one group heading.
 */
package com.dalvetor.weishangkeyuanshenqi.video.allVideo;

/**
 * 全部视频网格的分组标题 (TextViewProvider): 组名.
 */
public class TextViewBean {
    private String name;

    public String getName() {
        return name;
    }
}
