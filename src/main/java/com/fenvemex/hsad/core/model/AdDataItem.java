/*
 * Parses one ad entry from JSON into display fields and tracking URLs, filling placeholder macros
 * in each URL with device values. parse reads the plain fields, fetches device code, MAC and IMSI
 * once, and passes them to replaceMacros for the action URL and to replaceMacrosInArray for the
 * four URL lists, each kept as the list's JSON text. Subclasses hook in through parseWinId and
 * parseExtra. replaceTimeMacros and applyTouchCoords fill macros whose values are only known
 * later, when a URL is sent or a touch happens.
 */
package com.fenvemex.hsad.core.model;

import android.os.Build;
import android.text.TextUtils;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.ui.CryptoUtil;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataItem extends JsonModel {
    protected int winId;
    protected String title;
    protected String subTitle;
    protected String description;
    protected String templateKey;

    protected int actionType;
    protected String brand;
    protected String actionUrl;
    protected String deepLink;
    protected String packageName;
    protected int reportType;
    /**
     * Each list field holds the JSON array text of the matching UrlList key after macro
     * replacement, or null when that key is missing or not an array.
     */
    public String showUrls;
    public String clickUrls;
    public String downloadUrls;
    public String installUrls;

    public int getWinId() {
        return winId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public int getActionType() {
        return actionType;
    }

    public String getBrand() {
        return brand;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getReportType() {
        return reportType;
    }

    protected void parseWinId(JSONObject jsonObject) {
        winId = jsonObject.optInt("winId");
    }

    @Override
    public void parse(JSONObject jsonObject) {
        parseWinId(jsonObject);
        title = jsonObject.optString("title");
        subTitle = jsonObject.optString("subTitle");
        description = jsonObject.optString("description");
        templateKey = jsonObject.optString("templateKey");
        actionType = jsonObject.optInt("actionType");
        // brand is only set for action type 3, falling back to the title when no brand key exists;
        // for other types it keeps its previous value, which is null on a fresh object.
        if (actionType == 3) {
            brand = jsonObject.optString("brand", title);
        }
        packageName = jsonObject.optString("packageName");
        deepLink = jsonObject.optString("deepLink");
        reportType = jsonObject.optInt("reportType");

        // Device values are read once and shared by every replacement below, so all URLs of one ad
        // carry the same values.
        String deviceCode = DeviceInfo2.getDeviceCode();
        String macAddress = AppInstallChecker.getInstance().getMacAddress();
        // replaceMacros calls replace on the MAC and passes it as a replacement, and neither
        // accepts null, so a missing MAC becomes empty.
        if (macAddress == null) {
            macAddress = "";
        }
        String imsi = DeviceInfo2.getImsi();
        actionUrl = replaceMacros(jsonObject.optString("actionUrl"), deviceCode, macAddress, imsi);
        showUrls = replaceMacrosInArray(jsonObject.optJSONArray("showUrlList"),
                deviceCode, macAddress, imsi);
        clickUrls = replaceMacrosInArray(jsonObject
                .optJSONArray("clickUrlList"), deviceCode, macAddress, imsi);
        downloadUrls = replaceMacrosInArray(jsonObject
                .optJSONArray("downloadUrlList"), deviceCode, macAddress, imsi);
        installUrls = replaceMacrosInArray(jsonObject
                .optJSONArray("installUrlList"), deviceCode, macAddress, imsi);
        // Runs last, so subclasses see the same device values and can rely on the base fields
        // already being set.
        parseExtra(jsonObject, deviceCode, macAddress, imsi);
    }

    protected void parseExtra(JSONObject jsonObject, String deviceCode, String macAddress, String imsi) {
    }

    /**
     * The whole array is handled as one string, so macros in every element are replaced in one
     * pass; an empty array comes back as the text [] unchanged.
     */
    protected static String replaceMacrosInArray(JSONArray jsonArray, String deviceCode, String macAddress, String imsi) {
        return jsonArray == null ? null : replaceMacros(jsonArray.toString(), deviceCode, macAddress, imsi);
    }

    /**
     * A null or empty input returns an empty string rather than null.
     */
    private static String replaceMacros(String str, String deviceCode, String macAddress, String imsi) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Example: aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF for the nls macros.
        String macNoLineSeparator = macAddress.replace(":", "").toUpperCase();
        String adId = DeviceInfo2.getImei();
        if (adId == null) {
            adId = "";
        }
        // Each __y_name__ macro gets the md5 hex of the value and each __name__ macro the raw
        // value; the os macros take 0 or its hash.
        return str.replace("__y_os__", CryptoUtil.md5Hex("0"))
                .replace("__os__", "0")
                .replace("__y_imei__", CryptoUtil.md5Hex(deviceCode))
                .replace("__imei__", deviceCode)
                .replace("__y_model__", CryptoUtil.md5Hex(Build.MODEL))
                .replace("__model__", Build.MODEL)
                .replace("__y_brand__", CryptoUtil.md5Hex(Build.BRAND))
                .replace("__brand__", Build.BRAND)
                .replace("__y_osVersionCode__", CryptoUtil.md5Hex(Build.VERSION.RELEASE))
                .replace("__osVersionCode__", Build.VERSION.RELEASE)
                .replace("__y_mac__", CryptoUtil.md5Hex(macAddress))
                .replace("__mac__", macAddress)
                .replace("__y_mac_nls__", CryptoUtil.md5Hex(macNoLineSeparator))
                .replace("__mac_nls__", macNoLineSeparator)
                .replace("__y_imsi__", CryptoUtil.md5Hex(imsi))
                .replace("__imsi__", imsi)
                .replace("__y_uid__", CryptoUtil.md5Hex(adId))
                .replace("__uid__", adId)
                .replace("__deviceCode__", deviceCode)
                .replace("__wifiMacAddress__", macAddress);
    }

    /**
     * Only one tag is handled per call: if the hashed tag occurs, it alone is replaced and any raw
     * tag stays in the text; otherwise the raw tag gets the raw value.
     */
    private static String replaceMacroWithEncoded(String urlText, String encodedTag, String rawTag, String rawValue) {
        return urlText.contains(encodedTag) ? urlText.replace(encodedTag, CryptoUtil.md5Hex(rawValue))
                : urlText.replace(rawTag, rawValue);
    }

    public static String replaceTimeMacros(String urlText) {
        String afterNetworkType = replaceMacroWithEncoded(urlText, "__y_dataNetworkType__", "__dataNetworkType__", NetworkUtil.getNetworkTypeName());
        // One reading of the clock feeds both the millisecond and the formatted time macros, so
        // they describe the same instant.
        long now = System.currentTimeMillis();
        String afterTimestamp = replaceMacroWithEncoded(afterNetworkType, "__y_timestamp__", "__timestamp__", String.valueOf(now));
        return replaceMacroWithEncoded(afterTimestamp, "__y_time__", "__time__", NetworkUtil.formatTimestamp(now));
    }

    /**
     * Rewrites each click URL of the entity in place; a coordinate such as 12.5f is written as
     * 12.5, or as the md5 of that text.
     */
    public static void applyTouchCoords(AdDataEntity adRes, float downX, float downY, float upX, float upY) {
        for (ServerInfo click : (List<ServerInfo>) adRes.getClickUrls()) {
            click.url = replaceMacroWithEncoded(click.url, "__y_downx__", "__downx__", String.valueOf(downX));
            click.url = replaceMacroWithEncoded(click.url, "__y_downy__", "__downy__", String.valueOf(downY));
            click.url = replaceMacroWithEncoded(click.url, "__y_upx__", "__upx__", String.valueOf(upX));
            click.url = replaceMacroWithEncoded(click.url, "__y_upy__", "__upy__", String.valueOf(upY));
        }
    }

}
