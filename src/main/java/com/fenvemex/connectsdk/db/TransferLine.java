/*
 * Plain entity for one transfer_line row: a nullable id, an integer infocode, the lineinfo text
 * and a lasttime number. TransferLineDao reads and fills these through the getters and setters.
 */
package com.fenvemex.connectsdk.db;

/**
 * 站点的换乘线路信息（JSON 文本）。
 */
public class TransferLine {
    /**
     * Null until the row is inserted; after that it holds the SQLite row id.
     */
    public Long id;
    public int infocode;
    public String lineinfo;
    public long lasttime;

    public TransferLine() {
    }

    public TransferLine(Long id, int infocode, String lineinfo, long lasttime) {
        this.id = id;
        this.infocode = infocode;
        this.lineinfo = lineinfo;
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

    public String getLineinfo() {
        return lineinfo;
    }

    public void setLineinfo(String lineinfo) {
        this.lineinfo = lineinfo;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }
}
