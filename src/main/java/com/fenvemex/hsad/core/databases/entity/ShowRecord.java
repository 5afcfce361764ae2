/*
 * Describes one ad show for ShowCountDao. recordShow matches rows by type and appKey and stores
 * slot, adId and limit on insert, while findShows fills only adId and type from today's rows that
 * reached their limit.
 */
package com.fenvemex.hsad.core.databases.entity;

public class ShowRecord {
    private String slot;
    private int adId;
    private int type;
    private String appKey;
    private int limit;

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
