/*
 * Mutable holder of per-station detail lists. It stores MetroTimeBean entries, TransferLineBean
 * lines and ExitInfoBean exits, plus four String lists: wcInfo, barrierfreeinfo, atminfo and
 * vcinfo.
 */
package com.fenvemex.connectsdk.bean;

import java.util.List;

/**
 * @file StationInfo.java
 * @brief 站点信息实体
 */
public class StationInfo {

    /**
     * Each list is stored and returned by reference without copying, so a caller that mutates a
     * returned list changes this object. Every list starts as null, not empty, until its setter
     * runs.
     */
    private List<MetroTimeBean> timeList;
    private List<TransferLineBean> lineList;
    private List<ExitInfoBean> exitInfoBeen;
    private List<String> wcInfo;
    private List<String> barrierfreeinfo;
    private List<String> atminfo;
    private List<String> vcinfo;

    public List<MetroTimeBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<MetroTimeBean> timeList) {
        this.timeList = timeList;
    }

    public List<TransferLineBean> getLineList() {
        return lineList;
    }

    public void setLineList(List<TransferLineBean> lineList) {
        this.lineList = lineList;
    }

    public List<ExitInfoBean> getExitInfoBeen() {
        return exitInfoBeen;
    }

    public void setExitInfoBeen(List<ExitInfoBean> exitInfoBeen) {
        this.exitInfoBeen = exitInfoBeen;
    }

    /**
     * Unlike the typed lists above, these four carry bare strings, with no structure imposed here.
     */
    public List<String> getWcInfo() {
        return wcInfo;
    }

    public void setWcInfo(List<String> wcInfo) {
        this.wcInfo = wcInfo;
    }

    public List<String> getBarrierfreeinfo() {
        return barrierfreeinfo;
    }

    public void setBarrierfreeinfo(List<String> barrierfreeinfo) {
        this.barrierfreeinfo = barrierfreeinfo;
    }

    public List<String> getAtminfo() {
        return atminfo;
    }

    public void setAtminfo(List<String> atminfo) {
        this.atminfo = atminfo;
    }

    public List<String> getVcinfo() {
        return vcinfo;
    }

    public void setVcinfo(List<String> vcinfo) {
        this.vcinfo = vcinfo;
    }

}
