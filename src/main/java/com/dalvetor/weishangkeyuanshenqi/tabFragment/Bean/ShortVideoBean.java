/*
 * Holds one parsed short-video reply: a status and message, a single MyVideoBean in my_video with
 * an int has_my flag, a list of plain title strings, video entries in data and groups in
 * group_list. The three nested classes describe my_video, each data entry and each group, and are
 * plain holders with getter and setter pairs. Being static, they can be built without an enclosing
 * ShortVideoBean instance.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

public class ShortVideoBean {

    /**
     * status : 1
     * list : ["微商尖刀之杀手级私聊技巧","微商尖刀之杀手级私聊技巧","微商尖刀之杀手级私聊技巧","微商尖刀之杀手级私聊技巧","微商尖刀之杀手级私聊技巧"]
     * msg : SUCCESS
     * has_my : 0
     */

    private MyVideoBean my_video;
    /**
     * status and has_my are primitive ints, so both read 0 when the parsed data lacks them.
     */
    private int status;
    private String msg;
    /**
     * No code here keeps has_my and my_video in step, so test my_video for null before reading it,
     * whatever this flag holds.
     */
    private int has_my;        //是否已上传视频
    /**
     * list carries bare strings, as the sample's repeated titles show, not DataBean objects.
     */
    private List<String> list;
    /**
     * data and group_list are null until set, and a missing list differs from an empty one; check
     * both before indexing.
     */
    private List<DataBean> data;
    private List<GroupListBean> group_list;

    public MyVideoBean getMy_video() {
        return my_video;
    }

    public void setMy_video(MyVideoBean aMy_video) {
        this.my_video = aMy_video;
    }

    public int getHas_my() {
        return has_my;
    }

    public void setHas_my(int aHas_my) {
        this.has_my = aHas_my;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> aList) {
        this.list = aList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupListBean> group_list) {
        this.group_list = group_list;
    }

    /**
     * MyVideoBean shares check_time, head_portrait, video_id, pic_url, praise and name with
     * DataBean. It lacks title, vip, pub_time, read_num and isMine, so the two types are not
     * interchangeable.
     */
    public static class MyVideoBean {
        /**
         * check_time : 5小时前
         * video_id : 1
         * praise : 0
         */

        private String check_time;
        private String head_portrait;
        /**
         * video_id is a String although the sample shows a number, so match ids with equals.
         */
        private String video_id;
        private String pic_url;
        private int praise;
        private String name;


        public String getName() {
            return name;
        }

        public void setName(String aName) {
            this.name = aName;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String aCheck_time) {
            this.check_time = aCheck_time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String aVideo_id) {
            this.video_id = aVideo_id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String aHead_portrait) {
            this.head_portrait = aHead_portrait;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int aPraise) {
            this.praise = aPraise;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String aPic_url) {
            this.pic_url = aPic_url;
        }
    }

    /**
     * GroupListBean pairs a group_id string with a display name; like the video ids, group_id
     * needs equals for matching.
     */
    public static class GroupListBean {
        /**
         * group_id : 1
         * name : 全部
         */

        private String group_id;
        private String name;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * DataBean is one item of data. pub_time and check_time arrive as display text such as
     * relative ages, per the sample, so show them as they are rather than parsing them as dates.
     */
    public static class DataBean {
        /**
         * pub_time : 10分钟
         * check_time : 10小时前
         * vip : 0
         * title : 私域流量视频
         * video_id : 3
         * read_num : 20
         */

        private String name;
        private String pub_time;
        private String check_time;
        private int praise;
        private int vip;
        private String title;
        private String video_id;
        private String head_portrait;
        private String pic_url;
        /**
         * read_num is a primitive int, so an entry without it reads 0.
         */
        private int read_num;
        /**
         * isMine is not among the sample keys. Like QABean's isPlay, its accessors are isMine()
         * and setMine(), so property-based mappers name it mine.
         */
        private boolean isMine;

        public boolean isMine() {
            return isMine;
        }

        public void setMine(boolean aMine) {
            this.isMine = aMine;
        }

        public String getName() {
            return name;
        }

        public void setName(String aName) {
            this.name = aName;
        }

        public String getPub_time() {
            return pub_time;
        }

        public void setPub_time(String aPub_time) {
            this.pub_time = aPub_time;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String aCheck_time) {
            this.check_time = aCheck_time;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int aPraise) {
            this.praise = aPraise;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int aVip) {
            this.vip = aVip;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getRead_num() {
            return read_num;
        }

        public void setRead_num(int read_num) {
            this.read_num = read_num;
        }
    }


}
