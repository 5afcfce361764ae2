/*
 * Plain record pairing an int infocode with a String and a long, exposed as public fields and
 * through getters and setters.
 */
package com.fenvemex.connectsdk.db;

/**
 * 站点的首末班车时间（JSON 文本）。
 */
public class MetroTime {
    /**
     * Null means no key has been assigned.
     */
    public Long id;
    public int infocode;
    /**
     * Held as raw text; nothing in this class parses or validates it, so callers must decode it
     * themselves.
     */
    public String timeinfo;
    public long lasttime;

    public MetroTime() {
    }

    public MetroTime(Long id, int infocode, String timeinfo, long lasttime) {
        this.id = id;
        this.infocode = infocode;
        this.timeinfo = timeinfo;
        this.lasttime = lasttime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getInfocode() {
        return infocode;
    }

    public void setInfocode(int infocode) {
        this.infocode = infocode;
    }

    public String getTimeinfo() {
        return timeinfo;
    }

    public void setTimeinfo(String timeinfo) {
        this.timeinfo = timeinfo;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }
}
