package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * The courses of a voice-course series. The voice course screen only declares these and never
 * fills them, so no fields are read.
 */
public class WSCheckBean {

    public static class InfoBean {

        public static class CourseBean {
        }
    }
}
