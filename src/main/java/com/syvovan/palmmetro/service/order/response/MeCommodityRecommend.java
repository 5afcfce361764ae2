package com.syvovan.palmmetro.service.order.response;

/**
 * Recommended commodity picture on the personal page and the page it opens.
 */
public class MeCommodityRecommend {
    /** 图片地址 */
    private String picurl;
    /** 跳转地址 */
    private String gourl;

    public MeCommodityRecommend() {
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    /**
     * The page the recommendation opens; picurl is only the picture that is shown.
     */
    public String getGourl() {
        return gourl;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

}
