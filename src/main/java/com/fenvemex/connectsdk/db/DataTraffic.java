/*
 * Plain record for one data_traffic row: public fields plus getters and setters, filled and read
 * by DataTrafficDao in the order id, time, phone, trafficCount, connectTime.
 */
package com.fenvemex.connectsdk.db;

/**
 * 某天某手机号的地铁 WiFi 流量与连接时长（秒）。
 */
public class DataTraffic {
    /**
     * Null when no key has been assigned; after an insert the DAO sets it from the SQLite row id.
     */
    public Long id;
    public String time;
    public String phone;
    /**
     * Primitive, so it defaults to 0 and is never null, which fits the NOT NULL column the DAO
     * creates for it.
     */
    public long trafficCount;
    public int connectTime;

    public DataTraffic() {
    }

    public DataTraffic(Long id, String time, String phone, long trafficCount, int connectTime) {
        this.id = id;
        this.time = time;
        this.phone = phone;
        this.trafficCount = trafficCount;
        this.connectTime = connectTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTrafficCount() {
        return trafficCount;
    }

    public void setTrafficCount(long trafficCount) {
        this.trafficCount = trafficCount;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }
}
