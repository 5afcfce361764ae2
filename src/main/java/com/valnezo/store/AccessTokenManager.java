/*
 * Obtains and caches the access token that the store's HTTP calls carry, and signs each request.
 * prepare waits for the SDK ready signal, reads the open id and calls getAccessToken. That method
 * tries the in-memory token, then the copy in local storage, and only then posts a refresh
 * request. buildParams adds device, app, user and token fields plus a signature over all of them.
 */
package com.valnezo.store;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.valnezo.common.DeviceInfo;
import com.valnezo.common.remote.http.BaseClient;
import com.valnezo.common.remote.http.HttpRequester;
import com.valnezo.common.util.Hashing;
import com.valnezo.common.util.LocalStore;
import com.valnezo.sdk.SdkConfig;
import com.valnezo.store.api.model.AccessToken;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessTokenManager extends BaseClient {

    private static AccessTokenManager instance;

    public static synchronized AccessTokenManager getInstance() {
        if (instance == null || !instance.isRunning()) {
            instance = new AccessTokenManager();
        }
        return instance;
    }
	
    /**
     * The field is cleared before shutdown, so later getInstance calls build a new manager.
     */
    static void release() {
        AccessTokenManager tempInstance = instance;
        instance = null;
        if (tempInstance != null) {
            tempInstance.shutdown();
        }
    }
	
    private AccessToken token;
    String openId;
    private String errorMessage;
    private int statusCode;

    /**
     * The one-element arrays are out parameters that TokenResponseParser fills, and they are read
     * right after post returns. A token is rebuilt with an absolute expiry in ms, which is the
     * value the first check compares with now. With no instance, the result is returned but not
     * cached.
     */
    public static synchronized AccessToken getAccessToken() {
        final AccessTokenManager insc = instance;
        final AccessToken[] token = new AccessToken[1];
        if (insc != null) {
            token[0] = insc.token;
        } else {
            token[0] = null;
        }
        final int[] status = { -1 };
        final String[] error = { null };
        long now = System.currentTimeMillis();
        String value = null;
        long expire = -1;
        if (token[0] != null) {
            value = token[0].value;
            expire = token[0].expiry;
        }
        if (expire < now || value == null) {
            if (token[0] != null) {
                token[0] = null;
            }
        }
        if (token[0] == null) {
            LocalStore store = new LocalStore("accessToken", StoreManager.getContext());
            value = store.getString(TokenKey.TOKEN, null);
            // A missing expiry defaults to ten seconds ago, so a stored token without a time
            // counts as expired.
            expire = store.getLong(TokenKey.EXPIRE_TIME, now - 1000 * 10);
            if (now > expire || value == null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("op", "refresh");
                params.put("appid", SdkConfig.appId);
                params.put("secret", SdkConfig.appSecret);
                String url = System.getProperty("emojistore.url", "https://api.emoji-store.example:1443/api/v1") + "/token";
                HttpRequester.post(url, params, new TokenResponseParser(status, token, error));
                if (token[0] != null) {
                    value = token[0].value;
                    // The server expiry is read as seconds and used if it is below seven days;
                    // otherwise one day is used. For 7200 s, 7,200,000 ms is used and the
                    // one-minute margin gives expire = now + 7,140,000.
                    long defaultExpire = token[0].expiry * 1000 < 604800000 ?
                            token[0].expiry * 1000 : 86400000;
                    expire = now + defaultExpire - 60000;
                    store.putString(TokenKey.TOKEN, value);
                    store.putLong(TokenKey.EXPIRE_TIME, expire);
                } else {
                    value = null;
                    expire = -1;
                }
            } else {
                // A still-valid stored token counts as a successful lookup.
                status[0] = 0;
            }
            if (status[0] == 0) {
                token[0] = new AccessToken(value, expire);
            }
        }
        if (insc != null) {
            insc.token = token[0];
            insc.statusCode = status[0];
            insc.errorMessage = error[0];
        }
        return token[0];
    }

    /**
     * A null map is replaced. token must already be set because its value is read here. The
     * signature is put last so that it covers every field before it, with the url argument used as
     * the path.
     */
    @Override
    protected Map<String, String> buildParams(String url, Map<String, String> params)
            throws NoSuchAlgorithmException {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("ssl_res", "true");
        params.put("device_no", DeviceInfo.getDeviceNo());
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("app_id", SdkConfig.appId);
        params.put("sdk_version", "3.1.4");
        String appName = DeviceInfo.getAppName();
        if (appName != null) {
            params.put("app_name", appName);
        }
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("provider", "sdk");
        params.put("openid", openId);
        params.put("access_token", token.value);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("signature", signRequest(url, params));
        return params;
    }

    /**
     * Keys are sorted so the result does not depend on map order. For {b=2, a=1} and path /x, the
     * hashed string is base + "/x" + "a=1&b=2", with the base forced to http, and the hash is
     * upper-cased. A null map gives an empty string.
     */
    public static String signRequest(String path, Map<String, String> params)
            throws NoSuchAlgorithmException {
        if (params != null) {
            List<String> names = new ArrayList<String>(params.keySet());
            Collections.sort(names);
            List<String> parts = new ArrayList<String>();
            for (String name : names) {
                parts.add(name + "=" + params.get(name));
            }

            String base = System.getProperty("emojistore.url", "https://api.emoji-store.example:1443/api/v1");
            base = base.replaceAll("^https:", "http:");
            String url = base + path + TextUtils.join("&", parts);
            return Hashing.hash(url).toUpperCase();
        } else {
            return "";
        }
    }
	
    @Override
    protected void onMessage(int what, Message msg) {
        // Code 1001 drops the cached token and stores expiry -1, which is below any current time,
        // so the next getAccessToken posts a refresh.
        switch (msg.what) {
        case 1001:
            token = null;
            LocalStore store = new LocalStore("accessToken", StoreManager.getContext());
            store.putLong(TokenKey.EXPIRE_TIME, -1);
            break;
        }
        super.onMessage(what, msg);
    }

    @Override
    protected int prepare() {
        // The listener receives this object and the flag. prepare waits on this monitor for up to
        // 15 s unless the flag is already set.
        final AtomicBoolean flag = new AtomicBoolean(false);
        SdkConfig.setReadyListener(new SdkReadyListener(this, flag));

        synchronized (this) {
            if (!flag.get()) {
                try {
                    this.wait(15000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // If the flag is still unset after the wait or after an interrupt, the result is
            // failure code 500.
            if (!flag.get()) {
                return 500;
            }
        }// end synchronized

        // The store's calls carry the open id the SDK got for the user.
        openId = SdkConfig.sdkManager.getOpenId();
        getAccessToken();
        // The result is 0 only when a token ended up in this object's field.
        return (token != null ? 0 : 500);
    }

    private enum TokenKey implements LocalStore.Key {
        TOKEN("token"),
        EXPIRE_TIME("expiretime");

        private final String key;

        TokenKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    @Override
    protected String getBaseUrl() {
        return System.getProperty("emojistore.url", "https://api.emoji-store.example:1443/api/v1");
    }
	
    @Override
    protected String getErrorMessage(int statusCode) {
        // 500 marks a failure inside this library; any other code reports the status and message
        // left by the last token request.
        if (statusCode == 500) {
            return "Grant AccessToken failed. Error was in the library.";
        } else {
            return "Grant AccessToken failed. Status code was " + this.statusCode
                    + " and message was " + this.errorMessage;
        }
    }
}
