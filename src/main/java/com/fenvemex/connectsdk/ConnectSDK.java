/*
 * A singleton that needs onInitialSDK first: until the context is stored, the request methods only
 * log locally, report SDK_NOT_INIT or a failure, or return. Every request body starts from
 * commonBody, whose signature joins app id, server time and app key. Every answer passes through
 * okData, which also hands the answer's time back to SDKTools for the next signature.
 * getNetConfig, getLocByILBS, openNet and requestLogUpload post asynchronously with listeners,
 * while requestLogUploadCache and uploadApData block and belong on a background thread. Usage logs
 * that cannot be delivered are stored in the database for requestLogUploadCache to send again.
 */
package com.fenvemex.connectsdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvemex.connectsdk.api.HttpListener;
import com.fenvemex.connectsdk.api.HttpResponseListener;
import com.fenvemex.connectsdk.api.ServiceApi;
import com.fenvemex.connectsdk.bean.CommonParams;
import com.fenvemex.connectsdk.bean.LocationInfo;
import com.fenvemex.connectsdk.bean.NetConfig;
import com.fenvemex.connectsdk.bean.TargetSSIDList;
import com.fenvemex.connectsdk.bean.UploadData;
import com.fenvemex.connectsdk.callback.RequestCallback;
import com.fenvemex.connectsdk.callback.RequestCallbackParams;
import com.fenvemex.connectsdk.callback.ResultCode;
import com.fenvemex.connectsdk.component.Constants;
import com.fenvemex.connectsdk.component.service.ConnectSDKService;
import com.fenvemex.connectsdk.db.GreenDaoHelper;
import com.fenvemex.connectsdk.db.UploadLog;
import com.fenvemex.connectsdk.http.Logger;
import com.fenvemex.connectsdk.http.rest.RequestQueue;
import com.fenvemex.connectsdk.http.rest.Response;
import com.fenvemex.connectsdk.utils.SharedUtil;
import com.fenvemex.connectsdk.utils.TimeUtils;
import com.fenvemex.connectsdk.utils.ping.Ping;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;

/**
 * Entry point of the connect SDK: initialisation, opening the internet on a metro hotspot
 * (openNet), the hotspot's location, the monitoring config and the usage log. Server answers are
 * JSON objects {"code":0,"msg":...,"data":...,"time":millis}; code 0 means success.
 */
public class ConnectSDK {
    /**
     * SharedUtil key under which the last fetched NetConfig object is stored.
     */
    private static final String SP_NET_CONFIG = "sp_net_config";
    /**
     * Request ids passed to postJson and handed back to the listeners as what; each kind of
     * request has its own id.
     */
    private static final int WHAT_NET_CONFIG = 1;
    private static final int WHAT_LOG = 2;
    private static final int WHAT_LOCATION = 3;
    private static final int WHAT_OPEN_NET = 4;
    /**
     * Timeout of a single ping in probeAfterOpen, so a failed open can wait through two of these
     * in a row.
     */
    private static final int PROBE_TIMEOUT_MILLIS = 2000;

    private static final ConnectSDK INSTANCE = new ConnectSDK();

    /**
     * Main-looper handler used by postParams, so RequestCallbackParams results arrive on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * The application context. It is null until onInitialSDK runs, and isInit and the request
     * methods test it.
     */
    private Context context;
    /**
     * The caller's app id, key and channel; commonBody uses empty strings while this is null.
     */
    private CommonParams params;
    /**
     * Written from the connection callbacks and read from listeners and background threads, hence
     * volatile. It is null before binding completes and after a disconnect.
     */
    private volatile ConnectSDKService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only the service's own MsgBinder yields an instance; any other binder leaves the
            // field unchanged.
            if (binder instanceof ConnectSDKService.MsgBinder) {
                service = ((ConnectSDKService.MsgBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private ConnectSDK() {
    }

    public static ConnectSDK getInstance() {
        return INSTANCE;
    }

    /** Initialises the SDK and starts its monitoring service. */
    public void onInitialSDK(Application application, CommonParams commonParams) {
        // The context is set before any step that can throw. As a result the init log below is
        // sent rather than only logged locally, and isInit is true from here on.
        context = application.getApplicationContext();
        params = commonParams;
        SDKTools.getInstance().init(context);
        requestLogUpload(Constants.REQ_SDK_INIT_KEY, Constants.REQ_SDK_INIT_VALUE);
        try {
            GreenDaoHelper.getInstance(context);
            Intent intent = new Intent(context, ConnectSDKService.class);
            // The service is both started and bound: starting keeps it running on its own, and
            // binding delivers the MsgBinder that fills the service field.
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            requestLogUpload(Constants.REQ_SDK_INIT_SUCCESS_KEY, Constants.REQ_SDK_INIT_SUCCESS_VALUE);
        } catch (RuntimeException e) {
            requestLogUpload(Constants.REQ_SDK_INIT_FAILED_KEY, Constants.REQ_SDK_INIT_FAILED_VALUE);
            throw e;
        }
    }

    public boolean isInit() {
        // True once onInitialSDK has run, even while the service is still binding and getService
        // returns null.
        return context != null;
    }

    public ConnectSDKService getService() {
        return service;
    }

    /** Body fields every request carries: app id, channel, time and a signature over them. */
    private JSONObject commonBody() {
        JSONObject body = new JSONObject();
        try {
            // The app key itself is never sent; it only enters the signature. Example: app id a1,
            // time 1000 and key k are signed as the MD5 hex of the string a11000k.
            long time = SDKTools.getInstance().getServerTime();
            String appId = params == null ? "" : params.getAppId();
            String appKey = params == null ? "" : params.getAppKey();
            body.put("appid", appId);
            body.put("channel", params == null ? "" : params.getChannel());
            body.put("os", "android");
            body.put("timestamp", time);
            body.put("sign", md5(appId + time + appKey));
        } catch (Exception e) {
            Logger.e("build request", e);
        }
        return body;
    }

    private static String md5(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte, masked to 0..255, becomes two lowercase hex digits, so the 16-byte digest
            // always gives 32 characters; byte -1, for example, gives ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Returns the answer's data when its code is 0, else null; also keeps the server clock. */
    private JSONObject okData(Response<JSONObject> response) {
        // A missing response, or a response without a body, counts as failure.
        JSONObject json = response == null ? null : response.get();
        if (json == null) {
            return null;
        }
        // The server clock is stored before the code check, so refused answers update it too; a
        // missing time field passes 0.
        SDKTools.getInstance().setServerTime(json.optLong("time", 0));
        // A missing code field reads as -1 and so also counts as failure.
        if (json.optInt("code", -1) != 0) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        // A success without a data object yields an empty object, so for callers null always means
        // failure.
        return data == null ? new JSONObject() : data;
    }

    private static String failText(Response<JSONObject> response) {
        // With no response at all, the cause is unknown.
        if (response == null) {
            return ResultCode.UNKNOWN_ERROR;
        }
        // The transport exception is mapped to a result text; any other exception counts as a bad
        // network. With no exception the failure is an HTTP status, so 500 gives HTTP 500.
        Exception e = response.getException();
        if (e instanceof java.net.SocketTimeoutException) {
            return ResultCode.REQUEST_TIME_OUT;
        }
        if (e instanceof java.net.UnknownHostException) {
            return ResultCode.NOT_FOUND_SERVER;
        }
        if (e instanceof java.net.MalformedURLException) {
            return ResultCode.URL_ERROR;
        }
        if (e instanceof javax.net.ssl.SSLException) {
            return ResultCode.SSL_ERROR;
        }
        if (e != null) {
            return ResultCode.NET_TOO_BAD;
        }
        return "HTTP " + response.responseCode();
    }

    /** Fetches the monitoring config and hotspot rules, keeps them and applies them to the service. */
    public void getNetConfig() {
        // Before init, the call is skipped without any log.
        if (context == null) {
            return;
        }
        RequestQueue.getInstance().postJson(WHAT_NET_CONFIG, ServiceApi.NET_CONFIG, commonBody(),
                new HttpResponseListener<>(new HttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject data = okData(response);
                        if (data == null) {
                            Logger.e("netconfig refused");
                            return;
                        }
                        try {
                            // The whole data object becomes the NetConfig, and its ssidlist array
                            // is stored separately under SDKTools's key. When ssidlist is absent,
                            // the rules stored earlier stay.
                            NetConfig config = gson.fromJson(data.toString(), NetConfig.class);
                            SharedUtil.getInstance(context).putObject(SP_NET_CONFIG, config);
                            JSONArray ssids = data.optJSONArray("ssidlist");
                            if (ssids != null) {
                                TargetSSIDList[] rules = gson.fromJson(ssids.toString(), TargetSSIDList[].class);
                                SharedUtil.getInstance(context).putObject(SDKTools.SP_TARGET_SSID, rules);
                            }
                            // The volatile field is read once, so a disconnect between the null
                            // check and the call cannot leave a null reference.
                            ConnectSDKService current = service;
                            if (current != null) {
                                current.updateNetConfig();
                            }
                        } catch (Exception e) {
                            // Any parse or store error skips the remaining steps, including the
                            // service update.
                            SDKTools.errorLog("netconfig", e);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        Logger.e("netconfig failed: " + failText(response));
                    }
                }));
    }

    /** Sends one usage log entry; when it cannot be sent it is kept and sent again later. */
    public void requestLogUpload(String key, String value) {
        // Before init there is nowhere to send or cache the entry, so it only goes to the local
        // log.
        if (context == null) {
            Logger.i(key + " " + value);
            return;
        }
        // Final, so that the listener can cache exactly the body that was sent.
        final JSONObject body = commonBody();
        try {
            UploadData data = new UploadData(key, value,
                    TimeUtils.millis2String(SDKTools.getInstance().getServerTime(), "yyyy-MM-dd HH:mm:ss"));
            JSONObject log = new JSONObject();
            log.put("log_key", data.log_key);
            log.put("log_value", data.log_value);
            log.put("time", data.time);
            body.put("phone", SharedUtil.getInstance(context).getUserPhone());
            body.put("ssid", SDKTools.getInstance().getWiFiSSID());
            // Each upload carries a single entry in the logs array, together with the stored phone
            // number and the current SSID.
            body.put("logs", new JSONArray().put(log));
        } catch (Exception e) {
            Logger.e("log", e);
            // If the body cannot be built, nothing is sent or cached.
            return;
        }
        RequestQueue.getInstance().postJson(WHAT_LOG, ServiceApi.LOG_UPLOAD, body,
                new HttpResponseListener<>(new HttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        // An HTTP success with a nonzero code counts as not delivered and is
                        // cached just like a transport failure.
                        if (okData(response) == null) {
                            cacheLog(body);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        cacheLog(body);
                    }
                }));
    }

    private void cacheLog(final JSONObject body) {
        // The database insert runs on its own short-lived thread rather than inside the response
        // listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole request body is stored as JSON text, with its original timestamp
                    // and signature.
                    GreenDaoHelper.getInstance(context).insertUploadLog(body.toString());
                } catch (Exception e) {
                    Logger.e("cache log", e);
                }
            }
        }).start();
    }

    /** Sends a cached log again on the calling (background) thread; deletes it once accepted. */
    public void requestLogUploadCache(JSONObject body, UploadLog cache) {
        if (context == null) {
            return;
        }
        // Blocks until the answer arrives. The row is deleted only when both the HTTP exchange and
        // the answer code succeed; otherwise it stays in the database.
        Response<JSONObject> response = RequestQueue.execute(ServiceApi.LOG_UPLOAD, body);
        if (response.isSucceed() && okData(response) != null) {
            GreenDaoHelper.getInstance(context).deleteCacheLog(cache);
        }
    }

    /**
     * Asks the server where the connected metro hotspot is; reports GET_POSITION_SUCCESS with a
     * LocationInfo or GET_POSITION_FAILED with null.
     */
    public void getLocByILBS(final RequestCallbackParams callback) {
        // Before init, or when not on the metro WiFi, the failure is posted to the main thread
        // without a request or a failure log.
        if (context == null || !SDKTools.getInstance().isMetroWiFi()) {
            postParams(callback, ResultCode.GET_POSITION_FAILED, null);
            return;
        }
        JSONObject body = commonBody();
        try {
            body.put("ssid", SDKTools.getInstance().getWiFiSSID());
            body.put("bssid", SDKTools.getInstance().getWiFiBSSID());
        } catch (Exception e) {
            Logger.e("location", e);
        }
        RequestQueue.getInstance().postJson(WHAT_LOCATION, ServiceApi.CURRENT_LOCATION, body,
                new HttpResponseListener<>(new HttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject data = okData(response);
                        LocationInfo info = null;
                        // Both an empty data object from a success without data and a parse error
                        // end as failure.
                        if (data != null && data.length() > 0) {
                            try {
                                info = gson.fromJson(data.toString(), LocationInfo.class);
                            } catch (Exception e) {
                                info = null;
                            }
                        }
                        if (info != null) {
                            // Here the callback is invoked directly in the listener rather than
                            // through postParams.
                            callback.onResult(ResultCode.GET_POSITION_SUCCESS, info);
                        } else {
                            requestLogUpload(Constants.GET_CURRENT_LOCATION_FAILED_KEY,
                                    Constants.GET_CURRENT_LOCATION_FAILED_VALUE);
                            callback.onResult(ResultCode.GET_POSITION_FAILED, null);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        requestLogUpload(Constants.GET_CURRENT_LOCATION_FAILED_KEY,
                                Constants.GET_CURRENT_LOCATION_FAILED_VALUE);
                        callback.onResult(ResultCode.GET_POSITION_FAILED, null);
                    }
                }));
    }

    /** Sends the hotspots of the last scan (on the calling background thread). */
    public void uploadApData() {
        // Needs init and a WifiAdmin; an empty scan sends nothing.
        if (context == null || SDKTools.getInstance().getWifiAdmin() == null) {
            return;
        }
        List<ScanResult> results = SDKTools.getInstance().getWifiAdmin().getScanResults();
        if (results.isEmpty()) {
            return;
        }
        JSONObject body = commonBody();
        try {
            JSONArray aps = new JSONArray();
            // One entry per scanned hotspot with its signal level and frequency; connected names
            // the BSSID in use.
            for (ScanResult result : results) {
                JSONObject ap = new JSONObject();
                ap.put("ssid", result.SSID);
                ap.put("bssid", result.BSSID);
                ap.put("level", result.level);
                ap.put("frequency", result.frequency);
                aps.put(ap);
            }
            body.put("phone", SharedUtil.getInstance(context).getUserPhone());
            body.put("connected", SDKTools.getInstance().getWiFiBSSID());
            body.put("aplist", aps);
        } catch (Exception e) {
            Logger.e("ap data", e);
            return;
        }
        // Sent synchronously; a failure is only logged, not retried or cached.
        Response<JSONObject> response = RequestQueue.execute(ServiceApi.UPLOAD_WIFI_DATA, body);
        if (!response.isSucceed()) {
            Logger.e("ap data upload failed: " + failText(response));
        }
    }

    public void openNet(String openId, String phone, RequestCallback callback) {
        // The user-started variant, which logs the request and each failed precondition.
        openNet(true, openId, phone, callback);
    }

    /**
     * Opens the internet on the connected metro hotspot for the phone number: the server lets the
     * device through, then the outer net is probed. Reports OPEN_NET_SUCCESS or OPEN_NET_FAILED
     * (PHONE_NUMBER_ERROE without a number). byUser false is the silent automatic attempt, which
     * logs no precondition failures.
     */
    public void openNet(final boolean byUser, String openId, final String phone, final RequestCallback callback) {
        final SDKTools tools = SDKTools.getInstance();
        // The preconditions run in this order, and the first failure ends the call: init, phone
        // number, WiFi switched on, a connected SSID, and an SSID matching the stored target
        // rules.
        if (context == null) {
            tools.post(callback, ResultCode.SDK_NOT_INIT);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            tools.post(callback, ResultCode.PHONE_NUMBER_ERROE);
            return;
        }
        // The phone number is saved before the WiFi checks, so it is stored even when the attempt
        // then fails; later log and scan uploads read it from there.
        SharedUtil.getInstance(context).setUserPhone(phone);
        if (byUser) {
            requestLogUpload(Constants.REQ_OPEN_NET_KEY, Constants.REQ_OPEN_NET_VALUE);
        }
        if (!tools.isWifiEnabled()) {
            if (byUser) {
                requestLogUpload(Constants.WIFI_OFF_KEY, Constants.WIFI_OFF_VALUE);
            }
            tools.post(callback, ResultCode.OPEN_NET_FAILED);
            return;
        }
        final String ssid = tools.getWiFiSSID();
        if (TextUtils.isEmpty(ssid)) {
            if (byUser) {
                requestLogUpload(Constants.WIFI_NOT_CONNECT_KEY, Constants.WIFI_NOT_CONNECT_VALUE);
            }
            tools.post(callback, ResultCode.OPEN_NET_FAILED);
            return;
        }
        if (!tools.isTargetSSID(ssid)) {
            if (byUser) {
                requestLogUpload(Constants.OPEN_NET_FAILED_CONNECTING_KEY, Constants.OPEN_NET_FAILED_CONNECTING_VALUE);
            }
            tools.post(callback, ResultCode.OPEN_NET_FAILED);
            return;
        }
        JSONObject body = commonBody();
        // A failing put here is only logged, and the request is still sent with whatever fields
        // were set.
        try {
            WifiInfo info = tools.getWifiAdmin().getConnectionInfo();
            body.put("action", "open");
            body.put("openid", openId == null ? "" : openId);
            body.put("phone", phone);
            body.put("ssid", ssid);
            body.put("bssid", tools.getWiFiBSSID());
            if (info != null) {
                body.put("mac", info.getMacAddress());
                int ip = info.getIpAddress();
                // getIpAddress packs the IPv4 address lowest byte first, so the bytes are read
                // from the low end, with the mask also dropping sign bits from the shift. Example:
                // 0x0100A8C0 becomes 192.168.0.1.
                body.put("ip", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
            }
        } catch (Exception e) {
            Logger.e("open net", e);
        }
        RequestQueue.getInstance().postJson(WHAT_OPEN_NET, ServiceApi.NET_CONTROL, body,
                new HttpResponseListener<>(new HttpListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject json = response.get();
                        // A refused answer logs the server's msg appended to the failure value. An
                        // accepted answer reports nothing yet, because success is decided only by
                        // the probe.
                        if (okData(response) == null) {
                            String msg = json == null ? "" : json.optString("msg");
                            requestLogUpload(Constants.OPEN_NET_PROTOCOL_FAILED_KEY,
                                    Constants.OPEN_NET_PROTOCOL_FAILED_VALUE + msg);
                            tools.post(callback, ResultCode.OPEN_NET_FAILED);
                            return;
                        }
                        probeAfterOpen(callback);
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        String text = failText(response);
                        // Timeouts get their own log key; every other failure text, such as HTTP
                        // 502, is appended to the generic value.
                        if (ResultCode.REQUEST_TIME_OUT.equals(text)) {
                            requestLogUpload(Constants.OPEN_NET_FAILED_TIMEOUT_KEY, Constants.OPEN_NET_FAILED_TIMEOUT_VALUE);
                        } else {
                            requestLogUpload(Constants.OPEN_NET_HTTP_FAILED_KEY, Constants.OPEN_NET_HTTP_FAILED_VALUE + text);
                        }
                        tools.post(callback, ResultCode.OPEN_NET_FAILED);
                    }
                }));
    }

    /** After the server let the device through: outer net reachable means success. */
    private void probeAfterOpen(final RequestCallback callback) {
        // Pings block, so they run on a named background thread; the results go through
        // SDKTools.post like the other openNet outcomes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer net reachable within the timeout means success, and the inner net is
                // then not tried.
                boolean outer = Ping.onAddress(Constants.OUTER_NET).setTimeOutMillis(PROBE_TIMEOUT_MILLIS).doPing().isReachable;
                if (outer) {
                    requestLogUpload(Constants.OPEN_NET_FAILED_OUTER_CONNECT_KEY, Constants.OPEN_NET_FAILED_OUTER_CONNECT_VALUE);
                    requestLogUpload(Constants.OPEN_NET_SUCCESS_KEY, Constants.OPEN_NET_SUCCESS_VALUE);
                    SDKTools.getInstance().post(callback, ResultCode.OPEN_NET_SUCCESS);
                    return;
                }
                // The inner ping only selects which failure key is logged: reachable logs the
                // outer-not-connected key, unreachable logs the not-connected key. The callback
                // gets OPEN_NET_FAILED either way.
                boolean inner = Ping.onAddress(Constants.INNER_NET).setTimeOutMillis(PROBE_TIMEOUT_MILLIS).doPing().isReachable;
                if (inner) {
                    requestLogUpload(Constants.OPEN_NET_FAILED_OUTER_NOT_CONNECT_KEY, Constants.OPEN_NET_FAILED_OUTER_NOT_CONNECT_VALUE);
                } else {
                    requestLogUpload(Constants.OPEN_NET_FAILED_NOT_CONNECT_KEY, Constants.OPEN_NET_FAILED_NOT_CONNECT_VALUE);
                }
                SDKTools.getInstance().post(callback, ResultCode.OPEN_NET_FAILED);
            }
        }, "sdk-open-net").start();
    }

    private void postParams(final RequestCallbackParams callback, final int code, final Object bean) {
        // A null callback drops the result. Otherwise onResult runs later on the main thread,
        // never inside the caller's own call.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, bean);
            }
        });
    }
}
