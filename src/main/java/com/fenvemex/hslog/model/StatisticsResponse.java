/*
 * Reads c and m as ExtArgsResponse does, and reads the server time from t, which it keeps as an
 * offset from the device clock.
 */
package com.fenvemex.hslog.model;

import com.fenvemex.hslog.init.HSLogInitializer;

import org.json.JSONObject;

public class StatisticsResponse extends BaseResponse {

    /**
     * Shared by all instances; StatisticsReporter adds it to the local time of each record.
     */
    public static long timeOffset;

    @Override
    public void handleResponse(JSONObject json) {
        if (json != null) {
            String rc = json.optString("c", "-1");
            try {
                resultCode = Integer.parseInt(rc);
            } catch (Exception e) {
                HSLogInitializer.logger.i(rc, "StatisticsResp");
            }

            resultMsg = json.optString("m");

            try {
                // Dots are dropped, so 1700000000.123 becomes 1700000000123. A missing t gives an
                // empty string, parseLong throws, and the offset stays as it was.
                String t = json.optString("t").replace(".", "");
                long time = Long.parseLong(t);
                // Values at or below this bound are ignored and leave the offset unchanged.
                if (time > 1511539200000L) {

                    timeOffset = time - System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
