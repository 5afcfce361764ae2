/*
 * Plain mutable holder for one exit's name and description; both fields stay null until set.
 */
package com.fenvemex.connectsdk.bean;

/**
 * 站点的一个出口：出口名称与出口附近的地点说明。
 */
public class ExitInfoBean {
    private String exitname;
    private String exitinfo;

    public String getExitname() {
        return exitname;
    }

    public void setExitname(String exitname) {
        this.exitname = exitname;
    }

    public String getExitinfo() {
        return exitinfo;
    }

    public void setExitinfo(String exitinfo) {
        this.exitinfo = exitinfo;
    }
}
