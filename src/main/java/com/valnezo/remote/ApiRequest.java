/*
 * Builds and signs requests for one app id, secret and optional open id held in final fields. sign
 * adds the common fields, drops any old signature and adds a new one, hashed over the path, the
 * secret and the key-sorted pairs. get sends a request signed over the common fields alone to the
 * base address plus the path.
 */
package com.valnezo.remote;

import android.os.Build;
import android.text.TextUtils;

import com.valnezo.sdk.ClientConfig;
import com.valnezo.sdk.remote.net.BaseClient;
import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.net.HttpRequests;
import com.valnezo.sdk.util.HashUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiRequest {

	public final String appId;
	public final String openId;
	public final String secret;

	ApiRequest(String appId, String secret, String openId) {
		this.appId = appId;
		this.secret = secret;
		this.openId = openId;
	}

	public void get(String path, Callbacks.ResponseCallback<String> callback) {
		HttpRequests.get(baseUrl() + path, sign(path, (Map<String, String>) null), callback, BaseClient.executor);
	}
	
	public Map<String, String> sign(String path, Map<String, String> params) {
		// A null map is replaced with a new one; a map that is given is changed in place and
		// returned.
		params = addCommonParams(params);
		params.put("signature", computeSignature(path, params));
		return params;
	}
	
	private Map<String, String> addCommonParams(Map<String, String> params) {
		if (params == null) params = new HashMap<String, String>();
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
		// Removing an old signature before hashing keeps it out of the signed string.
		params.remove("signature");
		return params;
	}
	
	public String computeSignature(String path, Map<String, String> params) {
		if (params != null) {
			List keys = new ArrayList(params.keySet());
			// Sorting makes the hashed string independent of map order, so "size=20" always
			// follows "p=1".
			Collections.sort(keys);
			ArrayList<StringBuilder> pairs = new ArrayList<StringBuilder>();
			String key;
			for (Iterator<String> iterator = keys.iterator();
					iterator.hasNext(); ) pairs.add(new StringBuilder(key = iterator.next()).append('=').append(params.get(key)));
			try {
				return HashUtil.hash(path + secret + TextUtils.join("&", pairs)).toUpperCase();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}
		return "";
	}
	
	protected String baseUrl() {
		// The gifservice.url system property overrides the default.
		return System.getProperty("gifservice.url", "https://apis.gifservice.example/private/v2");
	}
}
