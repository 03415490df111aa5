package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

/**
 * One product tag (a tab of the tutor content lists): its name and the order_name its list is asked for by.
 */
public class TagListBean {
    private String order_name;
    private String pic;
    private String name;

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
