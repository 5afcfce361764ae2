/*
 * Runs one HTTP request to a collector endpoint on a worker thread and reports the outcome to an
 * optional TaskCallback. run() calls sendRequest() and then deliver(). sendRequest checks
 * connectivity, lets the subclass prepare in beforeRequest(), and sends a GET or a POST whose body
 * comes from params. On code 0 it parses the body with responseParser, which then overwrites
 * result's code and message. Subclasses supply the URL and name and may switch the method,
 * encryption and parser. result and responseParser carry state from the send phase into the
 * delivery phase.
 */
package com.fenvemex.hslog.task;

import android.text.TextUtils;

import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.model.BaseRequest2;
import com.fenvemex.hslog.model.BaseResponse;
import com.fenvemex.hslog.model.ResultInfo;
import com.fenvemex.hslog.net.HttpUtil;
import com.fenvemex.hslog.util.NetworkUtil;

import org.json.JSONObject;

public abstract class BaseTask implements Runnable {
    private static final String TAG = "BaseTask";
    protected ResultInfo result;
    protected BaseRequest2 params;
    private TaskCallback callback;
    protected BaseResponse responseParser;

    public BaseTask() {
        // result starts non-null so the early exits in sendRequest can set code and msg on it
        // directly.
        result = new ResultInfo();
    }

    public void setParams(BaseRequest2 params) {
        this.params = params;
    }

    public void run() {
        // The order matters: deliver reads whatever result sendRequest left, so it also runs after
        // an early return and then reports, for example, code 11001.
        sendRequest();
        deliver();
    }

    private void sendRequest() {
        if (!NetworkUtil.isNetworkAvailable()) {
            result.code = 11001;
            result.msg = "net error";
            return;
        }

        // Runs only when the network is up, and subclasses create responseParser here, so a task
        // that fails the network check keeps a null parser.
        beforeRequest();

        HSLogInitializer.logger.i(TAG, "task:" + getTaskName());
        if (isGetRequest()) {
            // The HTTP helpers return a new ResultInfo that replaces the constructor's one; on
            // success its msg carries the response body.
            result = HttpUtil.sendGet(getUrl());
        } else {
            String content = buildBody();
            // Missing params, or a null JSON from process(), gives a null body; that becomes code
            // 12001 and no POST is sent.
            if (TextUtils.isEmpty(content)) {
                result.code = 12001;
                result.msg = "encode failed";
                return;
            }
            // Upload bodies are kept out of the debug log.
            if (!(this instanceof LogUploadTask)) {
                HSLogInitializer.logger.d(TAG, getTaskName() + ",content=" + content);
            }
            result = HttpUtil.sendPost(getUrl(), content, shouldEncrypt());
        }

        HSLogInitializer.logger.i(TAG, getTaskName() + ",result=" + result.toString());
        // Code 0 with an empty body skips parsing and is still delivered as success.
        if (result.code == 0) {
            String responseBody = result.msg;
            if (!TextUtils.isEmpty(responseBody)) {
                parseResponse(responseBody);
            }
        }
    }

    protected abstract String getUrl();

    protected void beforeRequest() {

    }

    protected boolean isGetRequest() {
        return false;
    }

    protected boolean shouldEncrypt() {
        return false;
    }

    protected abstract String getTaskName();

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    protected void deliver() {
        // On success the callback gets the parser object itself, not the raw body; on error it
        // gets the code and message with a null response.
        if (result.code == 0) {
            notifySuccess(responseParser);
        } else {
            notifyError(result.code, result.msg, null);
        }
    }

    protected void notifySuccess(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    protected void notifyError(int code, String message, Object response) {
        if (callback != null) {
            callback.onError(code, message, response);
        }
    }

    private String buildBody() {
        String body = null;
        if (params != null) {
            JSONObject object = params.process(null);
            if (object != null) {
                body = object.toString();
            }
        }
        return body;
    }

    /**
     * Without a parser the transport result stands. Otherwise the parser's code and message
     * replace it, so a failure code from the server becomes an error in deliver. Any parse or
     * handler exception becomes code 12002, with the exception text appended.
     */
    private void parseResponse(String message) {
        if (responseParser == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            responseParser.handleResponse(json);
            result.code = responseParser.getResultCode();
            result.msg = responseParser.getResultMsg();
        } catch (Exception e) {
            result.code = 12002;
            result.msg = "decode failed: " + e.getMessage();
        }
    }
}
