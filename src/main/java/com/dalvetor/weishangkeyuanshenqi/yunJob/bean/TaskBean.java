/*
 * Holds one task of the daily feed, with two nested record types for red-packet claims and for
 * people who completed it. TodayJobListAdapter reads the poster's name, id and portrait, the
 * display time, the title, task_id for deletion and picList for the photo strip and for
 * forwarding. It iterates red_task and comments to build its two summary lines.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob.bean;

import java.util.List;

/**
 * 云工作的一条今日任务 (cloud/task/list 的 task 项); RedRecord 为领到的红包, Comments 为评论者
 */
public class TaskBean {

    private String pub_time;
    /**
     * The adapter shows this text as given and does not format pub_time itself.
     */
    private String pub_time_show;
    /**
     * Compared as a String with the stored userId to decide whether the delete action is shown.
     */
    private String user_id;
    private String user_name;
    /**
     * Sent as task_id in the delete request.
     */
    private int task_id;
    private String msg_id;
    private String title;
    private int company_id;
    private int has_pub_back;
    private int has_share_url;
    /**
     * Handed to taskPhotoListAdapter for the strip and to the share action when forwarding.
     */
    private List<String> picList;
    /**
     * Iterated directly on every bind, so the adapter expects a list here, empty when nothing was
     * claimed.
     */
    private List<RedRecord> red_task;
    /**
     * Iterated directly on every bind; each entry contributes only its name to the completed line.
     */
    private List<Comments> comments;
    private String user_portrait;
    private int type;

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getPub_time_show() {
        return pub_time_show;
    }

    public void setPub_time_show(String pub_time_show) {
        this.pub_time_show = pub_time_show;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setHas_pub_back(int has_pub_back) {
        this.has_pub_back = has_pub_back;
    }

    public void setHas_share_url(int has_share_url) {
        this.has_share_url = has_share_url;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public List<RedRecord> getRed_task() {
        return red_task;
    }

    public void setRed_task(List<RedRecord> red_task) {
        this.red_task = red_task;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public String getUser_portrait() {
        return user_portrait;
    }

    public void setUser_portrait(String user_portrait) {
        this.user_portrait = user_portrait;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One claim; the adapter prints name, price and currency in that order, so price 1.5 with
     * currency X reads 1.5X.
     */
    public static class RedRecord {
        private String currency;
        private String desc;
        private String name;
        /**
         * Kept as a String and appended as is, so no number formatting is applied.
         */
        private String price;
        private int type;
        private int uid;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * One person who completed the task; only name is read, joined with the others by the adapter.
     */
    public static class Comments {
        private String portrait;
        private String name;
        private int uid;

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
