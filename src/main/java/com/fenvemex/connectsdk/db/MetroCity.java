/*
 * Plain record of one metro_city row, with public fields and accessors that MetroCityDao reads and
 * writes in declaration order.
 */
package com.fenvemex.connectsdk.db;

/**
 * 开通地铁的城市；iscity 标记当前城市。
 */
public class MetroCity {
    public Long id;
    public int citycode;
    public String cityname;
    /**
     * A primitive boolean, so it is false unless set; the DAO stores it as 1 or 0 in an INTEGER
     * column.
     */
    public boolean iscity;
    public int wrank;
    /**
     * Primitive long that the DAO stores in an INTEGER NOT NULL column; it is 0 when never set.
     */
    public long lasttime;

    public MetroCity() {
    }

    /**
     * Argument order matches the column order used by MetroCityDao.readEntity.
     */
    public MetroCity(Long id, int citycode, String cityname, boolean iscity, int wrank, long lasttime) {
        this.id = id;
        this.citycode = citycode;
        this.cityname = cityname;
        this.iscity = iscity;
        this.wrank = wrank;
        this.lasttime = lasttime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public boolean isIscity() {
        return iscity;
    }

    public void setIscity(boolean iscity) {
        this.iscity = iscity;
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
