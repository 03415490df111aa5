package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

/**
 * 个人主页 (person/homepage/) 的 Gson 模型: 用到的只有 info.wx_account.
 */
public class PersonalStateBean {

    public Info info;

    public static class Info {
        public String wx_account;
    }
}
