/*
 * Turns a StatisticsInfo into a pending record. It saves the MAC to PrefsStore and stamps the
 * record with the offset-corrected time. It encodes the fields as JSON, with several of them
 * encrypted. It then saves the record through PendingDao and asks EventUploader to try an upload.
 */
package com.fenvemex.hslog.report;

import com.fenvemex.hslog.StatisticsInfo;
import com.fenvemex.hslog.db.PendingDao;
import com.fenvemex.hslog.db.PendingRecord;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.model.StatisticsResponse;
import com.fenvemex.hslog.upload.EventUploader;
import com.fenvemex.hslog.util.CodecUtil;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.PrefsStore;

import org.json.JSONObject;

public class StatisticsReporter {

    public static void report(StatisticsInfo info) {
        try {
            PendingRecord data = new PendingRecord();
            PrefsStore.getInstance().setWifiMac(info.getMac());
            // Adds StatisticsResponse.timeOffset, which is 0 until a reply sets it; a server 5,000
            // ms ahead moves the stamp 5,000 ms forward.
            data.setTime(System.currentTimeMillis() + StatisticsResponse.timeOffset);

            // The logger may be null when report runs before init.
            if (HSLogInitializer.logger != null) {
                HSLogInitializer.logger.d(info.getMn(), "StatisticsImpl");
            }

            DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance();

            JSONObject json = new JSONObject();
            json.put("apn", CodecUtil.aesEncrypt("APN_KEY_XXXXXXXX", info.getApn()));
            json.put("city", CodecUtil.aesEncrypt("AREA_KEY_XXXXXXX", info.getCity()));
            json.put("ext", info.getExt());
            json.put("mid", info.getMid());
            json.put("mn", info.getMn());
            json.put("phone", CodecUtil.aesEncrypt("MOBILE_KEY_XXXXX", info.getPhone()));
            json.put("reffer", info.getReffer());
            json.put("request", info.getRequest());
            json.put("uid", CodecUtil.aesEncrypt("USERID_KEY_XXXXX", info.getUid()));
            json.put("version", String.valueOf(deviceInfo2.getVersionCode()));

            // This text is the JSON object that DeviceReportRequest later parses into its data
            // array.
            data.setText(json.toString());
            PendingDao.getInstance().save(data);
            EventUploader.tryUpload();
        } catch (Exception e) {
            // Any failure before save means nothing is stored and no upload is tried.
            if (HSLogInitializer.logger != null) {
                HSLogInitializer.logger.e(e);
            }
        }
    }

}
