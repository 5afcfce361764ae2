/*
 * Sends one report URL as a raw-body request and returns the URL, ad id and data type to the
 * callback, so AdOrderUploader can find the item it came from.
 */
package com.fenvemex.hsad.core.task;

import android.text.TextUtils;

import com.fenvemex.hsad.core.model.AdDataItem;

import java.util.HashMap;

public class UploadAdOrderTask extends NetworkTask {
    private String url;
    private int adId;
    private int dataType;

    @Override
    protected void dispatchResult() {
        HashMap data = new HashMap();
        // Stores the URL as set, before macro replacement, because results are matched against
        // ServerInfo.url.
        data.put("url", this.url);
        data.put("id", this.adId);
        data.put("dataType", this.dataType);
        if (this.result.code == 0) {
            this.notifySuccess(data);
        } else {
            this.notifyFailure(this.result.code, this.result.msg, data);
        }
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    @Override
    protected String getUrl() {
        // Null or empty URLs are returned unchanged; otherwise time macros are filled in and
        // spaces removed.
        if (TextUtils.isEmpty(this.url)) {
            return this.url;
        }
        return AdDataItem.replaceTimeMacros(this.url).replace(" ", "");
    }

    @Override
    protected boolean isRawBody() {
        return true;
    }

    @Override
    protected String getTaskName() {
        return "uploadAdOrder";
    }
}
