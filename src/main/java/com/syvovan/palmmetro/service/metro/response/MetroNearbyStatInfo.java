/*
 * Pairs a MetroStat with a distance stored as a double, held as plain mutable fields. Unlike
 * MetroExit's int distance, this one keeps fractional values.
 */
package com.syvovan.palmmetro.service.metro.response;

import com.syvovan.commonmodel.model.MetroStat;

public class MetroNearbyStatInfo {

    private MetroStat stat;
    private double distance;

    public MetroStat getStat() {
        return stat;
    }

    public void setStat(MetroStat stat) {
        this.stat = stat;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
