/*
 * Holds a task-list response as plain public fields: a numeric status, a msg string, a Msg object
 * in mask with to_url and link, and a list of Data entries that each nest poster, task, type and
 * reward records and a list of actor records.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.taskFragment;

import java.util.List;

public class NewTaskBean {

    public int status;
    public String msg;
    public Msg mask;
    public List<Data> task_data;

    /**
     * Every nested class here is a non-static inner class, so building one directly in Java needs
     * an enclosing NewTaskBean instance, as in outer.new Data().
     */
    public class Reward_Info {

        public String t_amount;
        public int red_count;

    }

    public class Task_Type {

        public int task_type;
        public String is_time_task;

    }

    public class Task_Info {

        public String task_desc;
        public String pub_time;
        public List<String> task_img;

    }

    public class Poster_Info {

        public int uid;
        public String name;
        public String avatar;
        public String exchange_money;
        public int vip;
    }

    public class Msg {

        public int to_url;
        public String link;
    }

    public class Data {

        public String msg_id;
        public int has_share_url;
        public String finish_nums;
        public Poster_Info poster_info;
        public Task_Info task_info;
        public Task_Type task_type;
        public Reward_Info reward_info;
        public List<Actor_info> actor_info;
    }
    public class Actor_info
    {
        public String actor_name;
        public  String price;
    }
}
