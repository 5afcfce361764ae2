package com.ellaza.ads.entity.model.config;

/**
 * What the debug view shows about an ad request.
 */
public interface AdData {
    String getRequestId();

    String getCodeId();

    String getAdTypeName();

    /**
     * Ad network id, for example 100 for the GDT network (PolicyResponseInfo.DATA_SOURCE_GDT).
     */
    int getDataSource();

    /**
     * Milliseconds since the epoch, as AdRequest records them.
     */
    long getRequestTime();
}
