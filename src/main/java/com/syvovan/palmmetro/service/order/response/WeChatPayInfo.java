/*
 * Holds the parameters of one pay request prepared on the server side. All of them, the timestamp
 * included, are kept as strings; this class computes and converts none of them.
 */
package com.syvovan.palmmetro.service.order.response;

/**
 * Parameters of a WeChat pay request, as prepared by the server for one order.
 */
public class WeChatPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * A field cannot be called package because that is a Java keyword, which is why this value is
     * held under packageval.
     */
    private String packageval;
    private String noncestr;
    /**
     * The timestamp is kept as a string, so it passes on unchanged without any number conversion.
     */
    private String timestamp;
    private String sign;

    public WeChatPayInfo() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageval() {
        return packageval;
    }

    public void setPackageval(String packageval) {
        this.packageval = packageval;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
