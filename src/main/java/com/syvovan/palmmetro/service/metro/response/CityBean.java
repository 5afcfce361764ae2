/*
 * Represents one row in a city listing, where the int passed to the constructor selects among the
 * TYPE constants and the other fields are filled through setters. There is no no-arg constructor,
 * so the type must be chosen when the object is created.
 */
package com.syvovan.palmmetro.service.metro.response;

public class CityBean {
    /**
     * The row kinds use the ints 0 through 4, and TYPE_CITY is 0, so a bean built with type 0 is a
     * city row.
     */
    public static int TYPE_HOST = 1;
    public static int TYPE_HOST_TIP = 2;
    public static int TYPE_HOST_SPLIY = 3;
    public static int TYPE_CITY = 0;
    public static int TYPE_GROUP = 4;

    private boolean showline = false;//是否显示底部的线

    public String getCitypname() {
        return citypname;
    }

    public void setCitypname(String citypname) {
        this.citypname = citypname;
    }

    private String citypname;

    public boolean isShowline() {
        return showline;
    }

    public void setShowline(boolean showline) {
        this.showline = showline;
    }

    /**
     * This is the only constructor, and it sets only type, leaving ids and flags at 0, strings
     * null and showline false until setters fill them.
     */
    public CityBean(int type) {
        this.type = type;
    }

    private int cityid;
    private String cityname;
    private String citycode;
    private String logopic;
    private int ishot;
    private int ischina;
    private int type;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getIschina() {
        return ischina;
    }

    public void setIschina(int ischina) {
        this.ischina = ischina;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
