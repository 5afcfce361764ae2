/*
 * Holds the shared request data as plain fields, with one getter and one setter for each. Nothing
 * is computed, checked or trimmed here; each value is stored exactly as a setter receives it. Only
 * the service id is set by the constructor.
 */
package com.syvovan.commonmodel.network.bean;

/**
 * 请求公共数据 (_hdata): the service id of the call plus the device, user and location data sent
 * with every request. Serialised by Gson under these field names.
 */
public class Hdata {

    /**
     * 服务ID, read from the request's servid header
     */
    private int servid;
    /**
     * 渠道编号
     */
    private String channo;
    /**
     * android 硬件id
     */
    private String andid;
    /**
     * 移动设备国际身份码
     */
    private String imei;
    /**
     * 移动设备国际用户识别码
     */
    private String imsi;
    /**
     * Stored as given, like every other field: no format is checked.
     */
    private String mac;
    private String andserial;
    /**
     * 设备制造商
     */
    private String mfrs;
    /**
     * 型号#api版本
     */
    private String model;
    /**
     * 用户token
     */
    private String utoken;
    /**
     * 时间戳
     */
    private String noncestr;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 当前城市ID
     */
    private int cityid;
    /**
     * 地图ID
     */
    private int mapid;
    /**
     * Left null until setPushid is called.
     */
    private String pushid;

    /**
     * Only servid is set. The other strings stay null and the numbers stay 0 until their setters
     * run; with default Gson settings, null strings are left out of the JSON, while an unset
     * latitude still goes out as 0.0.
     */
    public Hdata(int servid) {
        this.servid = servid;
    }

    public int getServid() {
        return servid;
    }

    /**
     * servid can be changed after construction, so one instance can be reused for another service
     * id.
     */
    public void setServid(int servid) {
        this.servid = servid;
    }

    public String getChanno() {
        return channo;
    }

    public void setChanno(String channo) {
        this.channo = channo;
    }

    public String getAndid() {
        return andid;
    }

    public void setAndid(String andid) {
        this.andid = andid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndserial() {
        return andserial;
    }

    public void setAndserial(String andserial) {
        this.andserial = andserial;
    }

    public String getMfrs() {
        return mfrs;
    }

    public void setMfrs(String mfrs) {
        this.mfrs = mfrs;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No range check: any double, including NaN, is stored and serialised.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCityid() {
        return cityid;
    }

    /**
     * cityid and mapid default to 0 when never set.
     */
    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}
