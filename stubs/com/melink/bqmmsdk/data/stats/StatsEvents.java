/* Stand-in for the BQMM emoji SDK's usage statistics event names. */
package com.melink.bqmmsdk.data.stats;

public final class StatsEvents {
    private StatsEvents() {
    }

    public enum Event {
        loadPackageDetailPageSuccess,
        loadPackageDetailPageFail,
        clickBackOnPackageDetailPage,
        downloadPackageOnPackageDetailPage,
        visitTimeOnShopPage
    }
}
