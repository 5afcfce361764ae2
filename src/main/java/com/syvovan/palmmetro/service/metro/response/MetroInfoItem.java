/*
 * Pairs one MetroLine with a list of MetroStatInfo records, held as plain getter/setter state that
 * this class does not parcel itself.
 */
package com.syvovan.palmmetro.service.metro.response;

import com.syvovan.commonmodel.model.MetroLine;

import java.util.List;

public class MetroInfoItem{

    private MetroLine line;
    private List<MetroStatInfo> stats;

    public MetroLine getLine() {
        return line;
    }

    public void setLine(MetroLine line) {
        this.line = line;
    }

    public List<MetroStatInfo> getStats() {
        return stats;
    }

    public void setStats(List<MetroStatInfo> stats) {
        this.stats = stats;
    }
}
