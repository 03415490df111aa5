/*
 * Read-only Gson holder for the group wall page, with getters only and nothing set after parsing.
 * A missing status key leaves 0 and a missing data key leaves the list null, and each group's
 * three fields stay strings.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans.Bean;

import java.util.List;

/**
 * 微信群二维码墙的一页 (api/get/wechat_groups/): status 与 data (每个群: 二维码图片 qrcode, 群主微信号
 * master_number, 编号 qrcode_id).
 */
public class GroupBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String qrcode;
        private String master_number;
        private String qrcode_id;

        public String getQrcode() {
            return qrcode;
        }

        public String getMaster_number() {
            return master_number;
        }

        public String getQrcode_id() {
            return qrcode_id;
        }
    }
}
