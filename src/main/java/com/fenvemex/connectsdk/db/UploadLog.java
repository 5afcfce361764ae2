/*
 * Plain entity for one upload_log row: a nullable id, the logData text and a modifyTime number,
 * accessed by UploadLogDao through the getters and setters.
 */
package com.fenvemex.connectsdk.db;

/**
 * 一条待上传的使用记录（JSON 文本），上传成功后删除。
 */
public class UploadLog {
    /**
     * Null for a record not yet stored; set to the row id by the DAO after insert.
     */
    public Long id;
    public String logData;
    public long modifyTime;

    public UploadLog() {
    }

    public UploadLog(Long id, String logData, long modifyTime) {
        this.id = id;
        this.logData = logData;
        this.modifyTime = modifyTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogData() {
        return logData;
    }

    public void setLogData(String logData) {
        this.logData = logData;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
