/*
 * Groups a MetroStat record with its list of TransferLineBean entries and a flag marking it as the
 * current station, as a plain mutable holder.
 */
package com.fenvemex.connectsdk.bean;

import com.fenvemex.connectsdk.db.MetroStat;

import java.util.List;

/**
 * @file NumberStationInfo.java
 * @brief 站点实体
 */
public class NumberStationInfo {

    private MetroStat mMetroStat;
    private List<TransferLineBean> mTransferLine;
    /**
     * Defaults to false, so a station counts as current only after setCurrentStation(true).
     */
    private boolean isCurrentStation;

    public MetroStat getMetroStat() {
        return mMetroStat;
    }

    public void setMetroStat(MetroStat mMetroStat) {
        this.mMetroStat = mMetroStat;
    }

    public List<TransferLineBean> getTransferLine() {
        return mTransferLine;
    }

    public void setTransferLine(List<TransferLineBean> mTransferLine) {
        this.mTransferLine = mTransferLine;
    }

    public boolean isCurrentStation() {
        return isCurrentStation;
    }

    public void setCurrentStation(boolean currentStation) {
        isCurrentStation = currentStation;
    }
}
