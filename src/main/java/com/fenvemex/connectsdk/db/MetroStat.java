/*
 * Plain record of one metro_stat row with public fields and accessors; MetroStatDao reads and
 * writes them in declaration order, eleven in all.
 */
package com.fenvemex.connectsdk.db;

/**
 * 线路上的一个站点；wrank 为在线路上的顺序，换乘站每条线各有一行，infocode 相同。
 */
public class MetroStat {
    /**
     * Null when no key has been assigned; after an insert the DAO copies the row id here.
     */
    public Long id;
    public int infocode;
    public String infoname;
    /**
     * linecode and linename, like citycode and cityname, are stored side by side; nothing here
     * keeps a name in step with its code when one changes.
     */
    public int linecode;
    public String linename;
    public int citycode;
    public String cityname;
    public int wrank;
    /**
     * Primitive doubles default to 0.0, so a station whose coordinates were never set reads as
     * 0.0, 0.0 rather than null.
     */
    public double longitude;
    public double latitude;
    /**
     * Stored by the DAO as INTEGER NOT NULL; it is 0 if never set.
     */
    public long lasttime;

    public MetroStat() {
    }

    /**
     * Eleven arguments in field order; several neighbouring int and String parameters share a
     * type, so a swapped pair such as infocode and linecode still compiles.
     */
    public MetroStat(Long id, int infocode, String infoname, int linecode, String linename, int citycode, String cityname, int wrank, double longitude, double latitude, long lasttime) {
        this.id = id;
        this.infocode = infocode;
        this.infoname = infoname;
        this.linecode = linecode;
        this.linename = linename;
        this.citycode = citycode;
        this.cityname = cityname;
        this.wrank = wrank;
        this.longitude = longitude;
        this.latitude = latitude;
        this.lasttime = lasttime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getWrank() {
        return wrank;
    }

    public void setWrank(int wrank) {
        this.wrank = wrank;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }
}
