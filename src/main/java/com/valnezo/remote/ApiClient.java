/*
 * Signs and sends requests to the gif service for one app id, and shares one client per app id
 * through a reference count. It authenticates the user to get an open id and turns tracked events
 * into uploads. Each request's parameters get the common fields plus a signature hashed over the
 * path, the secret and the key-sorted pairs. prepare asks for auth only while no open id is held,
 * and requestUserInfo posts a message whose listener gets the open id or null.
 */
package com.valnezo.remote;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.sdk.ClientConfig;
import com.valnezo.sdk.UserInfo;
import com.valnezo.sdk.cache.EventUploader;
import com.valnezo.sdk.remote.net.BaseClient;
import com.valnezo.sdk.remote.net.HttpRequests;
import com.valnezo.sdk.user.Gender;
import com.valnezo.sdk.util.HashUtil;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient extends BaseClient {
    /**
     * Maps each app id to its shared client and the number of getInstance calls not yet matched by
     * release.
     */
    private static final HashMap<String, Pair<ApiClient, Integer>> instances = new HashMap<String, Pair<ApiClient, Integer>>();
    final ClientConfig config;

    private ApiClient(String appId, String appSecret) {
        this.config = new ClientConfig(appId, appSecret);
        // Each new client replaces the uploader's target, so events go out with the credentials of
        // the client created most recently.
        EventUploader.instance.setTarget(new EventUploader.Credentials(this.config.getAppId(), this.config.getAppSecret()));
    }

    public static synchronized ApiClient getInstance(String appId, String appSecret) {
        Pair<ApiClient, Integer> entry;
        // A later call with a known app id returns the existing client and ignores the secret
        // passed in.
        if (instances.containsKey(appId)) {
            entry = instances.get(appId);
            instances.put(appId, new Pair<ApiClient, Integer>(entry.first, Integer.valueOf(entry.second.intValue() + 1)));
            return entry.first;
        }
        ApiClient client = new ApiClient(appId, appSecret);
        instances.put(appId, new Pair<ApiClient, Integer>(client, Integer.valueOf(1)));
        return client;
    }

    @Override
    public synchronized void release() {
        // Locks the class as getInstance does, so counts change under one lock on both paths.
        synchronized (ApiClient.class) {
        String appId;
        Pair<ApiClient, Integer> entry;
        if ((entry = instances.get(appId = this.config.getAppId())) != null) {
            int remaining;
            // The underlying release runs only for the last holder: with a count of 3, the first
            // two releases just store 2 and then 1.
            if ((remaining = entry.second.intValue() - 1) == 0) {
                instances.remove(appId);
                super.release();
            } else
                instances.put(appId, new Pair<ApiClient, Integer>(this, Integer.valueOf(remaining)));
        }
        }
    }

    public void setUser(UserInfo user) {
        this.config.setUser(user);
        // invalidate is called on the base client whenever the config holds no open id after the
        // user is set.
        if (this.config.getOpenId() == null)
            invalidate();
    }

    public void requestUserInfo(TokenCallback listener) {
        // handleRequest later gets this message with a code: on code 0 the listener receives the
        // open id, and on any other code it receives null.
        handler.obtainMessage(1001, listener).sendToTarget();
    }

    public static Map<String, String> signParams(ClientConfig config, String path, Map<String, String> params) throws NoSuchAlgorithmException {
        Map<String, String> prepared;
        (prepared = prepareParams(config, params)).put("signature", sign(path, config.getAppSecret(), prepared));
        return prepared;
    }

    public static void addCommonParams(Map<String, String> params, String appId, String openId) {
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("sdk_version", "3.1.4");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("app_id", appId);
        params.put("ssl_res", "true");
        String appName;
        if ((appName = ClientConfig.getAppName()) != null)
            params.put("app_name", appName);
        params.put("package_name", ClientConfig.getPackageName());
        params.put("device_no", ClientConfig.getDeviceNo());
        if (openId != null)
            params.put("openid", openId);
        // Removing any old signature keeps it out of the string that sign hashes.
        params.remove("signature");
    }

    public static String sign(String path, String secret, Map<String, String> params) throws NoSuchAlgorithmException {
        if (params != null) {
            // Keys are sorted so the hashed string does not depend on map order. For example, p=1
            // and size=20 join as "p=1&size=20" after the path and the secret.
            List keys = new ArrayList(params.keySet());
            Collections.sort(keys);
            ArrayList pairs = new ArrayList();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key;
                pairs.add(new StringBuilder(key = (String) iterator.next()).append('=').append(params.get(key)));
            }
            return HashUtil.hash(path + secret + TextUtils.join("&", pairs)).toUpperCase();
        }
        // Null params give an empty signature.
        return "";
    }

    private static Map<String, String> prepareParams(ClientConfig config, Map<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();
        addCommonParams(params, config.getAppId(), config.getOpenId());
        return params;
    }

    private void logEvent(String title, String type, JSONObject eventParams) {
        requestUserInfo(new EventTracker(this, title, type, eventParams));
    }

    public void trackEvent(String title, String type, Map<String, Object> eventParams) {
        if ((TextUtils.equals(type, "count")) && (!eventParams.containsKey("count")))
            eventParams.put("count", Integer.valueOf(1));
        logEvent(title, type, new JSONObject(eventParams));
    }

    @Override
    protected String baseUrl() {
        // The gifservice.url system property overrides the default address.
        return System.getProperty("gifservice.url", "https://apis.gifservice.example/private/v2");
    }

    @Override
    protected void handleRequest(int code, Message message) {
        if (message.what == 1001) {
            TokenCallback callback = (TokenCallback) message.obj;
            if (code == 0)
                callback.onResult(this.config.getOpenId());
            else
                callback.onResult(null);
        } else {
            super.handleRequest(code, message);
        }
    }

    @Override
    protected String errorMessage(int code) {
        // The same text is returned for every code.
        return "User auth failure.";
    }

    @Override
    protected Map<String, String> buildParams(String path, Map<String, String> params) throws NoSuchAlgorithmException {
        return signParams(this.config, path, params);
    }

    private String computeSignature(String path, Map<String, String> params) throws NoSuchAlgorithmException {
        return sign(path, this.config.getAppSecret(), params);
    }

    @Override
    public synchronized int prepare() {
        // Returns 0 when an open id is already held, otherwise the code from the auth request.
        if (this.config.getOpenId() == null)
            return requestAuth();
        return 0;
    }

    private int requestAuth() {
        try {
            String path = "/user/auth";
            HashMap<String, String> body = new HashMap<String, String>();
            String value;
            if ((value = this.config.getThirdKey()) != null)
                body.put("third_key", value);
            if ((value = this.config.getName()) != null)
                body.put("name", value);
            Gender gender;
            if ((gender = this.config.getGender()) != null)
                body.put("gender", String.valueOf(gender.getValue()));
            UserInfo user;
            if ((user = this.config.getUser()) != null) {
                JSONObject info;
                // The user's extra info object is reused, and the contact fields are added into
                // it.
                if ((info = user.getExtraInfo()) == null)
                    info = new JSONObject();
                if ((value = this.config.getAddress()) != null)
                    info.put("user_address", value);
                if ((value = this.config.getEmail()) != null)
                    info.put("user_email", value);
                if ((value = this.config.getPhone()) != null)
                    info.put("user_phone", value);
                // The info field is sent only when a user is set.
                body.put("info", info.toString());
            }
            Map<String, String> query = commonParams();
            Map<String, String> signed = new HashMap<String, String>(body.size() + query.size());
            signed.putAll(body);
            signed.putAll(query);
            // The signature covers body and query together, and on a key clash the query value
            // wins because it is put last. The signature travels only in the query.
            query.put("signature", computeSignature(path, signed));
            List<String> pairs = new ArrayList<String>();
            Iterator<String> keys = body.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // URLEncoder writes a space as "+", and the replace turns it into %20; a literal
                // "+" is already encoded as %2B, so it is not affected.
                pairs.add(key + "=" + URLEncoder.encode(body.get(key), "UTF-8").replace("+", "%20"));
            }
            byte[] bytes = TextUtils.join("&", pairs).getBytes();
            HttpRequests.post(System.getProperty("gifservice.url", "https://apis.gifservice.example/private/v2") + path, query, bytes, new AuthCallback(this));
            // The result depends on whether an open id is held once the post call returns: 0 if
            // so, 40001 if not.
            value = this.config.getOpenId();
            if (value != null)
                return 0;
            return 40001;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 500;
    }

    private Map<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        addCommonParams(params, this.config.getAppId(), this.config.getOpenId());
        return params;
    }
}
