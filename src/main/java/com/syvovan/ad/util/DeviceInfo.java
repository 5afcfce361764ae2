/*
 * Builds a device identifier by falling back through several sources: the IMEI, then an OAID saved
 * earlier to shared preferences, then a UUID derived once and cached in a file in the app's files
 * directory. UTDID is used when a lookup throws. Once the file is written, the UUID stays the same
 * across calls and launches.
 */
package com.syvovan.ad.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.seldarel.commonlib.utils.StringUtil;
import com.seldarel.commonlib.utils.SystemUtil;
import com.ta.utdid2.device.UTDevice;

import java.io.File;
import java.util.UUID;

public class DeviceInfo {

    /**
     * 获取设备码
     */
    public static String getDeviceCode(Context context) {
        try {
            String imei = SystemUtil.getIMEI(context);
            // Here the literal text "null" is treated like an empty IMEI, which getImsi does not
            // do.
            if (!TextUtils.isEmpty(imei) && !"null".equals(imei)) {
                return imei;
            }
            String oaid = SharedPreferencesUtil.Companion.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }

            return getUuid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when one of the lookups above throws.
        return UTDevice.getUtdid(context);
    }

    /**
     * 优先使用imei，否则使用utdid
     */
    public static String getImsi(Context context) {
        String imei = SystemUtil.getIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        return UTDevice.getUtdid(context);
    }

    /**
     * 获取 UUID
     *
     * @return UUID
     */
    private static String getUuid(Context context) {
        String uuid;
        final File firstDir = new File(context.getFilesDir(), "uuid");
        uuid = StringUtil.readFile2String(firstDir);
        if (!TextUtils.isEmpty(uuid)) return uuid;
        uuid = getAndroidId(context);
        // 若不存在, 生成新的 UUID, 并存入磁盘
        if (!TextUtils.isEmpty(uuid) && !"9774d56d682e549c".equals(uuid)) {
            try {
                uuid = "aid_" + UUID.nameUUIDFromBytes(uuid.getBytes("UTF-8")).toString();
            } catch (Exception e) {
                uuid = "ept_e" + UUID.randomUUID().toString();
            }
        } else {
            uuid = "ept_" + UUID.randomUUID().toString();
        }
        // Stripping the dashes turns the 36-character UUID into 32 hex characters after the
        // prefix, for example aid_ followed by 32 characters.
        uuid = uuid.replace("-", "");
        StringUtil.writeFileFromString(firstDir, uuid);

        return uuid;
    }


    private static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ANDROID_ID == null) {
            ANDROID_ID = "";
        }

        return ANDROID_ID;
    }

}
