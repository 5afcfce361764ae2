/*
 * Plain record of one metro_line row, with public fields and accessors that MetroLineDao fills in
 * declaration order.
 */
package com.fenvemex.connectsdk.db;

/**
 * 城市下的一条地铁线路；lasttime 为本地缓存时间。
 */
public class MetroLine {
    /**
     * Null when no key has been assigned; after an insert the DAO sets it from the row id.
     */
    public Long id;
    public int linecode;
    public String linename;
    /**
     * Plain int copy of a city code; nothing in this class checks it against any MetroCity.
     */
    public int citycode;
    /**
     * Kept as free text; the DAO stores it unchanged in a nullable TEXT column.
     */
    public String color;
    public int wrank;
    public long lasttime;

    public MetroLine() {
    }

    /**
     * Seven arguments in field order; linecode, citycode and wrank are all int, so mixing up their
     * positions still compiles.
     */
    public MetroLine(Long id, int linecode, String linename, int citycode, String color, int wrank, long lasttime) {
        this.id = id;
        this.linecode = linecode;
        this.linename = linename;
        this.citycode = citycode;
        this.color = color;
        this.wrank = wrank;
        this.lasttime = lasttime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getWrank() {
        return wrank;
    }

    public void setWrank(int wrank) {
        this.wrank = wrank;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }
}
