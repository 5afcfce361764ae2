/*
 * Stand-in for the AMap search SDK's Inputtips (a map provider's server): there is no server, so the
 * blocking request fails with an AMapException carrying a failure code.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public List<Tip> requestInputtips() throws AMapException {
        throw new AMapException("no map search service", AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
    }
}
