/*
 * Read-only grid-cell model with getters only; read_num is held as text, unlike the integer
 * read_num in AllVideoBean.DataBean.
 */
package com.dalvetor.weishangkeyuanshenqi.video.allVideo;

/**
 * 全部视频网格的一格 (GridViewProvider): 视频 id, 标题, 封面, 播放数, isVip (1 为收费视频).
 */
public class GridViewBean {
    private String video_id;
    private String title;
    private String pic_url;
    private String read_num;
    private int isVip;

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getRead_num() {
        return read_num;
    }

    public int getIsVip() {
        return isVip;
    }
}
