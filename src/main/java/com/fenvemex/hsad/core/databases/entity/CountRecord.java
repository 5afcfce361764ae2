/*
 * Carries one ad's daily count for a slot. AdCountDao.recordCount reads slot, adId and limit to
 * update tb5, while queryCounts fills only adId and count from rows that reached their limit.
 */
package com.fenvemex.hsad.core.databases.entity;

public class CountRecord {
    private String slot;
    private int adId;
    private int count;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
