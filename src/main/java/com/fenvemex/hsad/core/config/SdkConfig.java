/*
 * Holds the SDK's settings, partly in memory and partly in a private SharedPreferences file. appId
 * and channel are read lazily from manifest meta-data and kept only in memory. The region name and
 * the pick-log flag are cached in fields and also written to preferences, while the other values
 * go straight to and from preferences on every call. Callers go through getInstance, which builds
 * the single object from CoreManager.sContext, so that context must be set before the first call.
 */
package com.fenvemex.hsad.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvemex.hsad.core.ui.NetworkUtil;
import com.fenvemex.hsad.core.manager.CoreManager;

public class SdkConfig {

    private static SdkConfig instance;

    /**
     * Builds the instance on the first call. Later calls return the same object and ignore any
     * later change to CoreManager.sContext.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig(CoreManager.sContext);
                }
            }
        }
        return instance;
    }

    private static final String PREFS_NAME = "hsad";
    private static final String KEY_REGION_NAME = "region_name";
    // 当前lib的版本
    private static final String KEY_LIB_VERSION_CODE = "cur_lib_version_code";
    // 上次尝试更新lib的时间
    private static final String KEY_LIB_UPDATE_LAST_TRY_TIME = "lib_update_last_try_time";
    // 上次尝试更新lib出错的时间
    private static final String KEY_LIB_UPDATE_LAST_TRY_ERROR_TIME = "lib_update_last_try_error_time";
    // 上次上报错误的时间
    private static final String KEY_ERROR_REPORT_TIME = "error_report_time";
    // 动画
    private static final String KEY_ANIM_CURTIME = "anim_curtime";

    // 采集日志的开关
    private static final String KEY_PICK_LOG_AD = "pick_log_ad";
    // gdt 开关
    private static final String KEY_GDT_SWITCH = "gdtSwitch";

    private Context context;
    private SharedPreferences prefs;

    private boolean pickLogAd; // 采集开关

    private String appId;
    private String channel;

    private String regionName;//地域名称

    /**
     * Only the pick-log flag is loaded eagerly. It is stored as an int and is true only when the
     * saved value is exactly 1, so a missing key gives false.
     */
    private SdkConfig(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pickLogAd = prefs.getInt(KEY_PICK_LOG_AD, 0) == 1;
    }

    /**
     * Each put helper opens an editor for one key and uses commit, which writes synchronously on
     * the calling thread before returning.
     */
    private void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取appId
     */
    public String getAppId() {
        // While the field is null or empty, every call repeats the meta-data lookup, until a
        // non-empty value is found or set.
        if (TextUtils.isEmpty(appId)) {
            appId = NetworkUtil.getMetaDataString(context, "HSAD_APPID");
        }
        return appId;
    }

    /**
     * 设置appId
     */
    public void setAppId(String appId) {
        // Only the in-memory field changes and nothing is persisted. Passing null or empty makes
        // the next getAppId fall back to meta-data.
        this.appId = appId;
    }

    /**
     * 获取channel
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = NetworkUtil.getMetaDataString(context, "HSAD_CHANNEL");
        }
        return channel;
    }

    /**
     * 设置channel
     */
    public void setChannel(String channel) {
        // As with setAppId, the value lives only in memory, and an empty one makes getChannel read
        // meta-data again.
        this.channel = channel;
    }

    /**
     * 地域
     */
    public String getRegionName() {
        if (TextUtils.isEmpty(regionName)) {
            // Falls back to the stored value and returns null when neither the field nor
            // preferences hold one.
            regionName = prefs.getString(KEY_REGION_NAME, null);
        }
        return regionName;
    }

    public void setRegionName(String regionName) {
        // Null or empty names are ignored, so a stored region cannot be cleared through this
        // setter.
        if (!TextUtils.isEmpty(regionName)) {
            this.regionName = regionName;
            putString(KEY_REGION_NAME, regionName);
        }
    }

    /**
     * 当前lib版本
     */
    public int getCurLibVersionCode() {
        // Reads 0 when no version has been stored. The long getters below likewise read 0 when
        // never written.
        return prefs.getInt(KEY_LIB_VERSION_CODE, 0);
    }

    public void setCurLibVersionCode(int curLibVersionCode) {
        putInt(KEY_LIB_VERSION_CODE, curLibVersionCode);
    }

    /**
     * 上次尝试更新lib的时间
     */
    public long getLibUpdateLastTryTime() {
        return prefs.getLong(KEY_LIB_UPDATE_LAST_TRY_TIME, 0);
    }

    public void setLibUpdateLastTryTime(long libUpdateLastTryTime) {
        putLong(KEY_LIB_UPDATE_LAST_TRY_TIME, libUpdateLastTryTime);
    }

    /**
     * 上次尝试update lib错误的时间
     */
    public long getLibUpdateLastTryErrorTime() {
        return prefs.getLong(KEY_LIB_UPDATE_LAST_TRY_ERROR_TIME, 0);
    }

    public void setLibUpdateLastTryErrorTime(long libUpdateLastTryErrorTime) {
        putLong(KEY_LIB_UPDATE_LAST_TRY_ERROR_TIME, libUpdateLastTryErrorTime);
    }

    /**
     * 上报错误
     */
    public long getErrorReportTime() {
        return prefs.getLong(KEY_ERROR_REPORT_TIME, 0);
    }

    public void setErrorReportTime(long errorReportTime) {
        putLong(KEY_ERROR_REPORT_TIME, errorReportTime);
    }

    /**
     * 获取动画时间
     */
    public long getAnimCurtime() {
        return prefs.getLong(KEY_ANIM_CURTIME, 0);
    }

    public void setAnimCurtime(long animCurTime) {
        putLong(KEY_ANIM_CURTIME, animCurTime);
    }


    public boolean isPickLogAd() {
        // Returns the cached field rather than preferences, so it reflects setPickLogAd
        // immediately.
        return pickLogAd;
    }

    public void setPickLogAd(boolean pickLogAd) {
        // Writes only on a real change, which skips a synchronous commit when the same value is
        // set again.
        if (this.pickLogAd != pickLogAd) {
            this.pickLogAd = pickLogAd;
            putInt(KEY_PICK_LOG_AD, pickLogAd ? 1 : 0);
        }
    }

    public boolean isGdtSwitch() {
        // Any stored value other than 1 reads as false, including 0, 2 or a missing key; for
        // example, setGdtSwitch(2) makes this return false.
        return prefs.getInt(KEY_GDT_SWITCH, 0) == 1;
    }

    public void setGdtSwitch(int gdtSwitch) {
        putInt(KEY_GDT_SWITCH, gdtSwitch);
    }

}
