/*
 * Holds one row of the AllVideoAdapter list. type selects a heading row (0) or a grid row (1),
 * groupName fills the heading, and the DataBean list fills the grid.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import com.dalvetor.weishangkeyuanshenqi.video.allVideo.AllVideoBean;

import java.util.List;

public class AllVideoTempBean {

    private int type;
    private String groupName;
    private List<AllVideoBean.DataBean> mDataBeen;

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        type = aType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String aGroupName) {
        groupName = aGroupName;
    }


    public List<AllVideoBean.DataBean> getDataBeen() {
        return mDataBeen;
    }

    public void setDataBeen(List<AllVideoBean.DataBean> aDataBeen) {
        mDataBeen = aDataBeen;
    }
}
