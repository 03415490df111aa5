package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * A voice course's questions and answers. The voice course screen only declares a list of these
 * and never fills it, so no fields are read.
 */
public class WSQABean {

    public static class DataBean {
    }
}
