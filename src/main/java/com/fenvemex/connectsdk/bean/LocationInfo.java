/*
 * Mutable holder whose fields are public and also have getters and setters, so either form reads
 * or writes the same value; being Serializable, a whole instance can go into an Intent extra or
 * Bundle.
 */
package com.fenvemex.connectsdk.bean;

import java.io.Serializable;

/**
 * 当前所在位置（由服务器按连接的地铁 WiFi 热点定位）：所在城市、线路和站点，wrank 为站点在线路上的顺序。
 */
public class LocationInfo implements Serializable {
    public int citycode;
    public String cityname;
    public int linecode;
    public String linename;
    public int infocode;
    public String infoname;
    public int wrank;

    public int getCitycode() {
        return citycode;
    }

    public void setCitycode(int citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getLinecode() {
        return linecode;
    }

    public void setLinecode(int linecode) {
        this.linecode = linecode;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public int getInfocode() {
        return infocode;
    }

    public void setInfocode(int infocode) {
        this.infocode = infocode;
    }

    public String getInfoname() {
        return infoname;
    }

    public void setInfoname(String infoname) {
        this.infoname = infoname;
    }

    public int getWrank() {
        return wrank;
    }

    public void setWrank(int wrank) {
        this.wrank = wrank;
    }

    @Override
    public String toString() {
        // Leaves out cityname and linename, so two locations that differ only in those print the
        // same.
        return "LocationInfo{citycode=" + citycode + ", linecode=" + linecode
                + ", infocode=" + infocode + ", infoname='" + infoname + "', wrank=" + wrank + '}';
    }
}
