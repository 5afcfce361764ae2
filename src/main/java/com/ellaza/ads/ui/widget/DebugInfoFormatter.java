package com.ellaza.ads.ui.widget;

import com.ellaza.ads.entity.model.config.AdData;

/**
 * Text of the debug line shown on an ad view.
 */
public final class DebugInfoFormatter {

    private DebugInfoFormatter() {
    }

    public static String format(AdData adData) {
        // A null request yields an empty line rather than an exception.
        if (adData == null) {
            return "";
        }
        // For example "codeId:123 type:2 ds:100 req:" followed by the request UUID. Request time
        // is left out.
        return "codeId:" + adData.getCodeId()
                + " type:" + adData.getAdTypeName()
                + " ds:" + adData.getDataSource()
                + " req:" + adData.getRequestId();
    }
}
