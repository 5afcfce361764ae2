/*
 * Plain holder for one direction of a line at a station; first and last times are kept as text
 * with no parsing or format check, so comparing them is up to the caller.
 */
package com.fenvemex.connectsdk.bean;

/**
 * 站点某一方向的首末班车时间。
 */
public class MetroTimeBean {
    private String linename;
    private String direction;
    private String firsttime;
    private String lasttime;

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getFirsttime() {
        return firsttime;
    }

    public void setFirsttime(String firsttime) {
        this.firsttime = firsttime;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }
}
