/* Stand-in for the BQMM emoji SDK's event parameters: holds the package id of a usage event. */
package com.melink.sop.api.models.open.forms;

public class BQMMEventParam {
    private String packageId;

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
