/*
 * Gson model of ten-second video templates grouped by name; each group holds a list of templates.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean;

import com.dalvetor.weishangkeyuanshenqi.bean.SendCircleBean;

import java.util.List;

/**
 * 十秒视频模板分组 (ts/get/template) 的 Gson 模型: 每组一个名字和一组模板. 模板的字段与发圈页的
 * 十秒模板相同, 所以 ContentBean 就是那一种, 由 marketing.ItemTensencondAdapter 显示.
 */
public class TenSecond_Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ContentBean> content;

        public String getName() {
            return name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Adds nothing: it gives Gson a concrete type for the content list, and every field comes
         * from the inherited class.
         */
        public static class ContentBean extends SendCircleBean.RootBean.TenSeconds.DataBean {
        }
    }
}
