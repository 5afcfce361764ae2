/*
 * Exposes an ad list to page scripts under the name hsad and turns script calls into host actions.
 * setAdData must run before getAdData or clickAd, because both read the list. Page scripts call in
 * on a WebView background thread. onPageFinished is therefore handed to a Handler created on the
 * constructing thread, while closeAd and clickAd call the host directly. clickAd throttles
 * repeated taps, offers each entry to the app listener, then records the click and either
 * downloads or opens it by action type.
 */
package com.fenvemex.hsad.core.interfaces.listeners;

import android.content.ContentValues;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenvemex.hsad.ADListener;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.interfaces.AdHost;
import com.fenvemex.hsad.core.interfaces.JsJavaInterface;
import com.fenvemex.hsad.core.manager.ActionManager;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.model.AdDataItem;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.impl.HSDataADImpl;

import java.util.List;
import java.util.ListIterator;

public class JsInterfaceBase implements JsJavaInterface {
    public static final String JSOBJ_NAME = "hsad";
    AdHost adContainer;
    private List adDataList;

    private static final int MSG_PAGE_FINISHED = 1;
    /**
     * The handler is bound to the constructing thread's looper, so this object must be created on
     * a thread that has a looper.
     */
    private Handler handler = new Handler(new HandlerCallback(this));

    public JsInterfaceBase(AdHost adContainer) {
        this.adContainer = adContainer;
    }

    public void setAdData(List list) {
        adDataList = list;
        // Requires a non-empty list, since get(0) throws on an empty one. Only the first entry
        // decides whether touches are recorded.
        AdDataEntity adData = (AdDataEntity) adDataList.get(0);
        int actionType = adData.getActionType();
        //view跳转或者是下载才记录坐标
        if (actionType == 2 || actionType == 3
                || actionType == 5 || actionType == 6 || actionType==7) {
            adContainer.setOnTouchListener(new TouchRecorder(this));
        }
    }

    @JavascriptInterface
    public String getAdData() {
        // An empty list gives the empty string instead of a JSON document.
        return adDataList.size() == 0 ? "" : AdDataEntity.toJson(adDataList);
    }

    @Override
    @JavascriptInterface
    public void onPageFinished() {
        // Posts the signal instead of calling the host, so the host's onPageFinished runs on the
        // handler's thread.
        handler.sendEmptyMessage(MSG_PAGE_FINISHED);
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        Logger2.log("closeAd...........");
        this.adContainer.close();
    }

    //点击事件处理，不区分原生banner和瓣聊banner/大图
    @Override
    @JavascriptInterface
    public void clickAd() {
        Logger2.log("clickAd...........");
        // The throttle check comes first, so a rejected tap neither calls the listener nor records
        // a click.
        if (isClickTooFrequent()) {
            return;
        }
        ADListener listener = adContainer.getADListener();
        ListIterator<AdDataEntity> it = adDataList.listIterator();
        while (it.hasNext()) {
            AdDataEntity data = it.next();
            boolean intercept = false;
            if (listener != null) {
                ContentValues adData = adData2ShareData(data);
                // A true result from the listener skips the download for type 3 and is passed on
                // to doAtOpen for the other types. The click is recorded either way.
                intercept = listener.onClick(adData);
            }
            int actiontype = data.getActionType();
            if (actiontype == 3 ) {
                // Copies the last recorded down and up coordinates into the entry before the click
                // is recorded.
                AdDataItem.applyTouchCoords(data,downX,downY,upX, upY);
                //瓣聊上报
                DataManager.getInstance().updateAdClick(data);
                if (!intercept) {
                    new ActionManager(adContainer.getContext()).downloadApk(data);
                }
            }
            if(actiontype == 2 || actiontype == 5 || actiontype == 6 || actiontype==7) {
                AdDataItem.applyTouchCoords(data,downX,downY,upX, upY);
                //瓣聊上报
                DataManager.getInstance().updateAdClick(data);
                HSDataADImpl.doAtOpen(adContainer.getContext(), data, intercept);
            }
        }

    }


    private long lastClickTime = 0;

    private boolean isClickTooFrequent() {
        long currentTime = System.currentTimeMillis();
        // abs keeps the check working if the clock moves backwards. Taps 1500 ms apart are
        // rejected and taps 2500 ms apart pass. lastClickTime updates only on accepted taps, so a
        // run of rejected taps does not extend the window.
        long gap = Math.abs(currentTime - lastClickTime);
        //控制广告点击不能太频繁
        int threshold = 2000;

        if (gap < threshold) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }



    /**
     * Raw screen coordinates that TouchRecorder writes on each down and up event and that clickAd
     * reads.
     */
    float downX, downY, upX, upY;

    /**
     * Maps entry fields to the keys the app listener receives. packageName and adBrand are added
     * only for action type 3, and the other keys are always present. Key names differ from the
     * getters; for example, shareUrl holds getTitle().
     */
    public static ContentValues adData2ShareData(AdDataEntity data) {
        ContentValues contentValues = new ContentValues();
        //actionType
        contentValues.put("actionType", data.getActionType());

        //针对应用下载，adBrand 是 buttonText, packageName 是 trackUrl
        if (data.getActionType() == 3) {
            contentValues.put("packageName", data.getTrackUrl());
            contentValues.put("adBrand", data.getButtonText());
        }
        contentValues.put("shareUrl",data.getTitle());
        contentValues.put("deepLink",data.getName());

        contentValues.put("spotNumber", data.getSessionId());
        contentValues.put("adNumber", data.getDescription());
        contentValues.put("shareTitle", data.getFirstDesc());
        contentValues.put("shareText", data.getSecondDesc());
        contentValues.put("shareImgUrl", data.getImgUrl());
        return contentValues;
    }
}
