/*
 * Reads and writes per-loader values in the loader's ext-parameter map. The typed put and get
 * helpers namespace every key through SdkHelper.getKeyWithSuffix, which joins the config key
 * prefix, the loader's code id and the key. hasExtParameter and getCodeIdWithStat instead read raw
 * keys with no prefix. A value therefore has to be read through the same kind of helper that wrote
 * it.
 */
package com.ellaza.ads.extparams;

import android.text.TextUtils;

import com.ellaza.ads.client.ADLoader;

import java.io.Serializable;

public final class AdExtParams {
    /**
     * Looks the key up exactly as given, without the prefix that the put and get helpers add.
     */
    static boolean hasExtParameter(ADLoader loader, String key) {
        if (loader.getExtParameters().containsKey(key)) {
            return true;
        }
        return false;
    }

    public static boolean hasNextRequest(ADLoader loader) {
        return hasExtParameter(loader, "next_request");
    }

    public static boolean hasRetryRequest(ADLoader loader) {
        return hasExtParameter(loader, "retry_request");
    }

    public static void putLongParameter(ADLoader loader, String key, long value) {
        if (loader != null && !TextUtils.isEmpty(key)) {
            String parameterKey = buildParameterKey(loader, key);
            loader.getExtParameters().putLong(parameterKey, value);
        }
    }

    public static Serializable getObjectParameter(ADLoader loader, String key) {
        if (loader != null && !TextUtils.isEmpty(key)) {
            return (Serializable) loader.getExtParameters().getObject(buildParameterKey(loader, key));
        }
        return null;
    }

    public static void putStringParameter(ADLoader loader, String key, String value) {
        if (loader != null && !TextUtils.isEmpty(key)) {
            loader.getExtParameters().putString(buildParameterKey(loader, key), value);
        }
    }

    /**
     * A null loader yields an empty string, not defaultValue. The key is not checked for emptiness
     * here.
     */
    public static String getStringParameter(ADLoader loader, String key, String defaultValue) {
        if (loader == null) {
            return "";
        }
        return loader.getExtParameters().getString(buildParameterKey(loader, key), defaultValue);
    }

    /**
     * A return of -1 means either a null loader or an absent key; callers cannot tell the two
     * apart.
     */
    public static long getLongParameter(ADLoader loader, String key) {
        if (loader == null) {
            return -1L;
        }
        return loader.getExtParameters().getLong(buildParameterKey(loader, key), -1L);
    }

    private static String buildParameterKey(ADLoader loader, String key) {
        return SdkHelper.getKeyWithSuffix(loader, key);
    }

    /**
     * With code id "123" and ad_stat 2, the result is "123_2". When ad_stat is absent it reads as
     * -1 and the code id is returned unchanged.
     */
    public static String getCodeIdWithStat(ADLoader adLoader) {
        String codeId = adLoader.getCodeId();
        int stat = adLoader.getExtParameters().getInt("ad_stat", -1);
        if (stat != -1) {
            codeId = codeId + "_" + stat;
        }
        return codeId;
    }
}
