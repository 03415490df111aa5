/*
 * Holds one company's id, name and two page addresses; CloudWorkAdapter reads the name, the id and
 * intro_url. The nested Job_top pairs a picture with a link and has its own getters and setters.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob.bean;

/**
 * 云工作的一家公司 (company/list 的 data 项); Job_top 为列表顶部的两张图 (job_top 项)
 */
public class CompanyListBean {

    private String intro_url;
    private String detail_url;
    /**
     * An int field, so a company whose id was never set reads as 0 and is passed on as company_id
     * 0.
     */
    private int company_id;
    private String company_name;

    public String getIntro_url() {
        return intro_url;
    }

    public void setIntro_url(String intro_url) {
        this.intro_url = intro_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Static nested type, so a Job_top can be created without any CompanyListBean instance.
     */
    public static class Job_top {
        private String link;
        private String pic;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
