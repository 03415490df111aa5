/*
 * Holds a status code, a message and nested sections as public fields with no accessors, so
 * callers read and write them directly. Only Activityinfo is Serializable; the outer class is not,
 * and Data, RedrainList, Redrainconfig and Redrainconf are inner classes, so each of their
 * instances needs an enclosing NewRedRainBean to be created.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

import java.io.Serializable;
import java.util.List;

public class NewRedRainBean {
    public  int status;
    public String msg;
    public Activityinfo activity_info;
    public  Redrainconfig red_rain_config;
    public List<String> accept;
    /**
     * Its type is Data, unlike Redrainconfig's field of the same name, which is a list of
     * RedrainList.
     */
    public  Data red_rain_list;


    public static class Activityinfo implements Serializable{
        public List<String> carousel_img;
        public String activity_wx;
        public String copy_msg;
    }

    public class Data{
        public List<String> lottery;
        public int nIndex;
        public long remainder;
        public String next;
    }
    public class RedrainList{
        //redid type value
        public int red_id;
        public int type;
        public String value;
    }
    public class Redrainconfig{
        public Redrainconf red_rain_conf;
        public List<RedrainList> red_rain_list;
    }
    public class Redrainconf{
         public String back_img_1;
         public String back_img_2;
         public String back_img_3;
         public int count;
         public String style;
         public Touchstyle touch_style;
         public String back_music;
         public String lose_sound;
         public String win_sound;
         public int duration;
         public String count_entry_img;
         public String end_url;
        public  class Touchstyle{

        }


    }
}
