package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * "发朋友圈" 营销页的数据 (Gson). 这里只有美文海报模板一项: 大图 bigpic, vip 为 "0" 时免费.
 * (十秒视频模板 TenSeconds 由视频一方的调用者补上.)
 */
public class SendCircleBean {

    public static class RootBean {

        public static class BeingBeautiful {

            public static class DataBean {
                private String bigpic;
                private String vip;

                public String getBigpic() {
                    return bigpic;
                }

                public String getVip() {
                    return vip;
                }
            }
        }
    }
}
