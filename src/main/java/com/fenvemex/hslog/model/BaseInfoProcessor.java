/*
 * Fills a JSON object with the shared device fields that BaseInfoRequest, ContentRequest and
 * LogListRequest nest under baseInfo.
 */
package com.fenvemex.hslog.model;

import android.os.Build;

import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.util.DeviceInfo2;

import org.json.JSONObject;

public class BaseInfoProcessor extends PassthroughProcessor {

    @Override
    public JSONObject process(JSONObject templ) {
        // A null template yields a fresh object, so process(null) builds a standalone block.
        if (templ == null)
        {
            templ = new JSONObject();
        }

        try
        {
            templ.put("platform", 1);

            DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance();
            templ.put("imei", deviceInfo2.getDeviceCode());
            templ.put("resolution", deviceInfo2.getScreenSize());
            templ.put("brand", Build.BRAND);
            templ.put("model", Build.MODEL);

            templ.put("mobile", deviceInfo2.getMobile());
        }
        catch (Exception e)
        {
            // Fields put before the failing one stay in the returned object.
            HSLogInitializer.logger.e(e);
        }
        return templ;
    }
}
