/*
 * Groups a list of PicBean.DataBean items with one VideoBean. The public fields and the accessor
 * pairs reach the same two references, so changes made through either path show in the other.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

import java.util.List;

public class TrainBean {
    public List<PicBean.DataBean> mDataBeen;
    public VideoBean mVideoBean;


    public List<PicBean.DataBean> getDataBeen() {
        return mDataBeen;
    }

    public void setDataBeen(List<PicBean.DataBean> aDataBeen) {
        this.mDataBeen = aDataBeen;
    }

    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    public void setVideoBean(VideoBean aVideoBean) {
        this.mVideoBean = aVideoBean;
    }
}
