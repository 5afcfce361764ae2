/*
 * Base class for one HTTP exchange run on an executor thread: run checks cancellation,
 * executeRequest performs the call and fills result, and dispatchResult reports it to the
 * callback. Subclasses give the name and path, may set a parser in prepare, and may choose with
 * isRawBody to call HttpClient.checkConnection on the URL instead of posting a JSON body built
 * from requestParams. A reply is parsed into the parser, whose own code and message replace the
 * transport result, so a server-side error still ends in the failure callback.
 */
package com.fenvemex.hsad.core.task;

import android.text.TextUtils;

import com.fenvemex.hsad.core.error.ErrorInfo;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.ApiResponse;
import com.fenvemex.hsad.core.model.RequestModel;
import com.fenvemex.hsad.core.net.HttpClient;
import com.fenvemex.hsad.core.ui.CryptoUtil;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import org.json.JSONObject;

public abstract class NetworkTask implements Runnable {

    /**
     * Base URL of the ad service; the setting "hsad.url" points it elsewhere.
     */
    public static final String BASE_URL = System.getProperty("hsad.url", "http://ads.service.example/");

    /**
     * Set by cancel from any thread; checked only before and after the request, so a request in
     * flight still completes but its callbacks are skipped.
     */
    private boolean cancelled;
    protected RequestModel requestParams;
    /**
     * Code 0 means success; executeRequest overwrites it with the transport result and then with
     * the parser's result.
     */
    protected ErrorInfo result = new ErrorInfo();
    private ResultCallback callback;
    protected ApiResponse parser;

    public void setRequestParams(RequestModel params) {
        this.requestParams = params;
    }

    public void cancel() {
        this.cancelled = true;
    }


    @Override
    public void run() {
        try {
            if (this.cancelled) {
                Logger2.verbose("taskStartAgoCancel");
                return;
            }
            executeRequest();
            // A cancel during the request suppresses both callbacks.
            if (this.cancelled) {
                Logger2.verbose("taskCompleteAgoCancel");
                return;
            }
            dispatchResult();
        } catch (Throwable throwable) {
            // Unexpected errors are reported and no callback runs.
            ErrorReporter.getInstance().reportThrowable(throwable);
        }
    }

    private void executeRequest() {
        int networkType = NetworkUtil.getNetworkType();
        // With no network both prepare and the request are skipped, so the failure callback gets
        // 11001.
        if (networkType == NetworkUtil.TYPE_NONE) {
            this.result.code = 11001;
            this.result.msg = "netError";
            return;
        }

        // Runs only after the network check passes, so tasks that stop earlier have no parser.
        prepare();
        if (this.isRawBody()) {
            Logger2.info(this.getTaskName() + ",url=" + this.getUrl());
            this.result = HttpClient.checkConnection(this.getUrl());
        } else {
            String content = this.buildRequestBody(networkType);
            if (TextUtils.isEmpty(content)) {
                this.result.code = 12001;
                this.result.msg = "encodeFail";
                return;
            }

            String url = this.getUrl();
            byte[] bytes = null;

            // In test mode the request goes uncompressed to the test API version.
            if (CoreManager.sVTest) {
                // Replaces the version segment after the base URL, e.g. BASE_URL + "v2/ad" becomes
                // BASE_URL + "v_test/ad"; quote and quoteReplacement keep dots, slashes or $ in
                // the base URL from acting as regex syntax.
                url = url.replaceAll(java.util.regex.Pattern.quote(BASE_URL) + "v\\d+/", java.util.regex.Matcher.quoteReplacement(BASE_URL + "v_test/"));
                bytes = content.getBytes();
            } else {
                bytes = CryptoUtil.compressString(content);
            }
            Logger2.info(this.getTaskName() + ",url=" + url + "\ncontent=" + content);
            this.result = HttpClient.post(url, bytes);
        }

        Logger2.verbose(this.getTaskName() + ",result=" + this.result.toString());
        // Only a successful transport result with a non-empty body is parsed; an empty body keeps
        // code 0 and succeeds with an unfilled parser.
        if (this.result.code == 0) {
            String str = this.result.msg;
            if (!TextUtils.isEmpty(str)) {
                this.parseResponse(str);
            }
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    protected void dispatchResult() {
        // Success passes the parser itself, which is null for tasks whose prepare sets none;
        // failure passes no data.
        if (this.result.code == 0) {
            this.notifySuccess(this.parser);
        } else {
            this.notifyFailure(this.result.code, this.result.msg, null);
        }
    }

    protected void notifySuccess(Object data) {
        if (this.callback != null) {
            this.callback.onSuccess(data);
        }
    }

    protected void notifyFailure(int code, String msg, Object data) {
        if (this.callback != null) {
            this.callback.onFailed(code, msg, data);
        }
    }

    private String buildRequestBody(int networkType) {
        if (this.requestParams != null) {
            // Stores the network type found at the start of this request in the params before
            // serialising; null params or a null JSON object give null, which becomes 12001.
            this.requestParams.setNetworkType(networkType);
            JSONObject jo = this.requestParams.buildJson(null);
            if (jo != null) {
                return jo.toString();
            }
        }
        return null;
    }

    private void parseResponse(String text) {
        if (this.parser == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(text);
            this.parser.parse(jo);
            this.result.code = this.parser.getResultCode();
            this.result.msg = this.parser.getResultMsg();
        } catch (Exception e) {
            // Malformed JSON or a parser error becomes 12002 with the exception text, and is also
            // reported.
            this.result.code = 12002;
            this.result.msg = "decodeFail:" + e.getMessage();
            ErrorReporter.getInstance().reportThrowable(e);
        }
    }

    protected void prepare() {
    }

    protected boolean isRawBody() {
        return false;
    }

    protected abstract String getTaskName();

    protected abstract String getUrl();
}
