/*
 * Serializable set of three SSID strings named begin, contain and exact, with getters, setters and
 * a toString. It only holds the values and applies no matching itself.
 */
package com.fenvemex.connectsdk.bean;

import java.io.Serializable;

/**
 * @file TargetSSIDList.java
 * @brief SSID 实体
 */
public class TargetSSIDList implements Serializable {

    /**
     * Any of the three may be null; nothing here requires at least one of them to be set.
     */
    private String begin;
    private String contain;
    private String exact;

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getContain() {
        return contain;
    }

    public void setContain(String contain) {
        this.contain = contain;
    }

    public String getExact() {
        return exact;
    }

    public void setExact(String exact) {
        this.exact = exact;
    }

    @Override
    public String toString() {
        return "TargetSSIDList{" +
                "begin='" + begin + '\'' +
                ", contain='" + contain + '\'' +
                ", exact='" + exact + '\'' +
                '}';
    }
}
