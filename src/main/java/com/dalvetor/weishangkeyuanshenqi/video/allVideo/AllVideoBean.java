/*
 * Read-only model of the all-videos response with a group list and a video list. It has no setters
 * or constructors, so the fields are only set by reflection, and their names have to stay equal to
 * the JSON keys.
 */
package com.dalvetor.weishangkeyuanshenqi.video.allVideo;

import java.util.List;

/**
 * 全部视频, 一次一组 (train/video/all_video):
 * {status, group_list:[{group_id, name}], data:[{video_id, title, pic_url, read_num, vip, check_time}]}
 */
public class AllVideoBean {
    private int status;
    private List<GroupListBean> group_list;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group tab: its id, kept as a string, and its display name.
     */
    public static class GroupListBean {
        private String group_id;
        private String name;

        public String getGroup_id() {
            return group_id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One video in the current group; read_num and vip are ints here, while GridViewBean holds the
     * play count as a string.
     */
    public static class DataBean {
        private String video_id;
        private String title;
        private String pic_url;
        private int read_num;
        private int vip;
        private String check_time;

        public String getVideo_id() {
            return video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getRead_num() {
            return read_num;
        }

        public int getVip() {
            return vip;
        }

        public String getCheck_time() {
            return check_time;
        }
    }
}
