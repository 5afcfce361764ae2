/*
 * Serializable holder of one network configuration: an IP address, netmask, gateway, server
 * address and two DNS entries. Each is kept as a plain String, with getters, setters and a
 * readable toString.
 */
package com.fenvemex.connectsdk.bean;

import java.io.Serializable;

/**
 * @file NetInfoBean.java
 * @brief 网络信息实体
 */
public class NetInfoBean implements Serializable {

    /**
     * All six fields are unvalidated strings that default to null; nothing here checks that an
     * address or mask is well formed.
     */
    private String nipAddress;
    private String nnetmask;
    private String ngateway;
    private String nserverAddress;
    private String ndns1;
    private String ndns2;

    public String getNipAddress() {
        return nipAddress;
    }

    public void setNipAddress(String nipAddress) {
        this.nipAddress = nipAddress;
    }

    public String getNnetmask() {
        return nnetmask;
    }

    public void setNnetmask(String nnetmask) {
        this.nnetmask = nnetmask;
    }

    public String getNgateway() {
        return ngateway;
    }

    public void setNgateway(String ngateway) {
        this.ngateway = ngateway;
    }

    public String getNserverAddress() {
        return nserverAddress;
    }

    public void setNserverAddress(String nserverAddress) {
        this.nserverAddress = nserverAddress;
    }

    public String getNdns1() {
        return ndns1;
    }

    public void setNdns1(String ndns1) {
        this.ndns1 = ndns1;
    }

    public String getNdns2() {
        return ndns2;
    }

    public void setNdns2(String ndns2) {
        this.ndns2 = ndns2;
    }

    @Override
    public String toString() {
        // The labels drop the leading n of the field names, and a null field prints inside the
        // quotes, for example ipAddress='null'.
        return "NetInfoBean{" +
                "ipAddress='" + nipAddress + '\'' +
                ", netmask='" + nnetmask + '\'' +
                ", gateway='" + ngateway + '\'' +
                ", serverAddress='" + nserverAddress + '\'' +
                ", dns1='" + ndns1 + '\'' +
                ", dns2='" + ndns2 + '\'' +
                '}';
    }
}
