/*
 * A FrameLayout that shows one ad. It loads the ad data through HSDataADImpl, downloads and caches
 * every resource URL the ad needs, and once all files are cached and show has been requested,
 * builds a template view and reports show and expose events. loadStatus drives the flow: 0 at
 * start, 1 loading, 2 ready, 3 or 6 failed, 5 shown, 7 closed. Download results arrive as
 * EventCenter event 1, and a Timer posts a timeout. The handler runs messages 1, 2 and 3 (show,
 * close, timeout) on the looper of the thread that built the view. Each failure goes through
 * failLoadOrShowAd, which notifies the ADListener and then closes the view.
 */
package com.fenvemex.hsad.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvemex.hsad.ADListener;
import com.fenvemex.hsad.DataADListener;
import com.fenvemex.hsad.IAdView;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.download2.DownloadTask2;
import com.fenvemex.hsad.core.constants.AdConstants;
import com.fenvemex.hsad.core.dialog.AdContainer;
import com.fenvemex.hsad.core.dialog.AdEventListener;
import com.fenvemex.hsad.core.dialog.BannerView;
import com.fenvemex.hsad.core.dialog.FloatingBannerView;
import com.fenvemex.hsad.core.dialog.SplashView;
import com.fenvemex.hsad.core.dialog.VideoBannerView;
import com.fenvemex.hsad.core.event.EventCenter;
import com.fenvemex.hsad.core.event.ResourceListener;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.interfaces.AdViewHost;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.ui.FileUtil;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdNVView extends FrameLayout implements IAdView, AdContainer {
    /**
     * The named constants cover only 1 to 3; the states 5 (shown), 6 (failed in this view) and 7
     * (closed) are written as bare numbers.
     */
    private final int STATUS_LOADING = 1;

    private final int STATUS_READY = 2;
    private final int STATUS_FAILED = 3;

    /**
     * 广告展示所需的资源地址
     */
    List resourceUrls;
    protected ADListener listener;
    ResourceListener downloadListener;
    private View.OnTouchListener touchListener;
    protected boolean showRequested;
    /**
     * When true, onShow was already reported while loading, so showAd skips its own onShow call
     * and reports only the expose.
     */
    boolean shouldExpose;
    /**
     * adView持有的docker
     */
    HSDataADImpl adImpl;
    private AdEventListener splashView;
    /**
     * Milliseconds, so 10000 is 10 s; setTimeoutDelay only affects timers started afterwards.
     */
    private long timeoutDelay = 10000;
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {//show ad
                    showAd();
                    break;
                }
                case 2: {//remove ad
                    close();
                    break;
                }
                // A null timer means the timeout was cancelled after the message was posted, so
                // the stale message is ignored. Only an ad that has not been shown yet (status
                // below 5) fails; it moves to 6 so a later load can retry.
                case 3: {//load ad timeout
                    if (loadingTimer == null) {
                        break;
                    }
                    if (loadStatus < 5) {
                        loadStatus = 6;
                        failLoadOrShowAd(13001, "load ad timeout");
                    }
                    break;
                }
            }
            return true;
        }
    });
    /**
     * 广告加载状态
     */
    protected int loadStatus;
    Timer loadingTimer;

    public AdNVView(Context context, String spotNumber, int adSpotType) {
        super(context);
        adImpl = new HSDataADImpl(context, spotNumber);
        adImpl.setSpotType(adSpotType);

        // Reacts only to a successful download (code "0") whose URL belongs to this ad, then
        // checks the cache again; downloads for other ads are ignored.
        downloadListener = new ResourceListener() {
            @Override
            public void notify(int event, Object data) {
                if (AdNVView.this.resourceUrls != null && data != null && data instanceof HashMap) {
                    HashMap map = (HashMap) data;
                    if ("0".equals(map.get("code"))) {
                        String dUrl = (String) map.get("url");
                        for (String url : (List<String>) AdNVView.this.resourceUrls) {
                            if (dUrl.equals(url)) {
                                tryShowCachedAd();
                                return;
                            }
                        }
                    }
                }
            }
        };//图片下载结果回调
        adImpl.setADListener(new DataADListener() {
            @Override
            public void onLoad() {
                log("AdNVView onLoad................");
                AdDataEntity adData = adImpl.getAdData();
                // A non-empty subtitle sends the ad through handleAdUrl, and the resource download
                // path below is skipped.
                String subTitle = adData.getSubtitle();

                if(!TextUtils.isEmpty(subTitle)){
                    handleAdUrl(subTitle);
                    if(!adData.isNormal()){
                        DataManager.getInstance().updateAdShow(adData);
                    }
                    return;
                }

                // On a privileged build, spot type 1 is exposed at load time, and other spot types
                // only when the ad number is exactly 12 characters long; on other builds it is
                // never exposed early.
                if (AppInstallChecker.isPrivilegedBuild()) {
                    if (adImpl.getSpotType() == 1) {
                        shouldExpose = true;
                    } else {
                        String orderNumber = adImpl.getAdNumber();
                        shouldExpose = orderNumber != null && orderNumber.length() == 12;
                    }
                } else {
                    shouldExpose = false;
                }
                AdNVView.this.resourceUrls = AdDataEntity.pickResources(adData);
                if (resourceUrls != null && resourceUrls.size() > 0) {
                    //如果未下载完成,则开始下载广告页面展示资源
                    if (!tryShowCachedAd()) {
                        EventCenter.getInstance().register(1, AdNVView.this.downloadListener);
                        AdNVView.this.downloadResources();
                    }
                } else {
                    // An ad with no resources fails with 14003, and status 6 lets load start over.
                    loadStatus = 6;
                    failLoadOrShowAd(14003,"");
                }

                // Runs after resources are checked, even when that check failed, and before
                // anything is displayed.
                if (shouldExpose) {
                    adImpl.onShow(AdNVView.this);
                }
            }

            @Override
            public boolean onClick(ContentValues values) {
                if (listener != null) {
                    return listener.onClick(values);
                }
                return false;
            }

            @Override
            public void onFail(int errorCode, String errorDesc) {
               // Status 3 is one of the states from which load starts a new request.
               loadStatus = STATUS_FAILED;
                failLoadOrShowAd(errorCode,errorDesc);
            }
        });
        // Starts hidden and wraps its content in height; showAd may later stretch these same
        // layout params to full screen.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    /**
     * The subtitle must split on '#' into exactly two parts: "a#b" calls getGdtAd("a", "b"), while
     * "a", "a#b#c", or a view that is not an AdViewHost closes the ad. The host call is posted so
     * it runs on the handler thread.
     */
    final void handleAdUrl(String subTitle){
        final String[] adGdtRes = subTitle.split("#");
        if(adGdtRes.length != 2 || !(this instanceof AdViewHost)){
            close();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdViewHost host = (AdViewHost) AdNVView.this;
                host.getGdtAd(adGdtRes[0],adGdtRes[1]);
            }
        });
    }

    @Override
    public void addExpectTemplateSize(int expectTemplateType, int expectTemplateWidth, int expectTemplateHeight) {
        adImpl.addExpectTemplateSize(expectTemplateType,expectTemplateWidth,expectTemplateHeight);
    }

    @Override
    public void load() {
        load(null);
    }

    /**
     * 后台加载广告；若已请求展示且资源已就绪，则直接展示。
     */
    @Override
    public void load(ContentValues values) {
        try{
            log("load mLoadStatus = " + loadStatus);

            String subTitle = adImpl.getAdData().getSubtitle();
            if(!TextUtils.isEmpty(subTitle)){
                handleAdUrl(subTitle);
                return;
            }

            // A new request starts only from 0, 3, 6 or 7. While loading (1) or shown (5) the call
            // does nothing, and so does the ready state (2) without a show request.
            if (loadStatus == 0 || loadStatus == STATUS_FAILED || loadStatus == 6 || loadStatus == 7) {
                loadStatus = STATUS_LOADING;
                loadingTimeout();
                adImpl.load(values);
            } else if (loadStatus == STATUS_READY && showRequested) {//load after show
                //如果资源未全部下载ok
                if (!resourcesReady()) {
                    // Some file is not cached, so the whole load restarts with a new timeout.
                    loadStatus =STATUS_LOADING;
                    loadingTimeout();
                    adImpl.load(values);
                } else {
                    //如果是合接模板，需要解压BDH5压缩文件。只需要解压一次，不能每次都解压，为了避免重复解压
                    if (adImpl.getTemplateType() == 6) {
                        // Unzipping reads and writes files, so it runs on a new thread.
                        // unzipResource returns at once if the target folder already has files,
                        // and message 1 brings the show back to the handler thread.
                        new Thread() {
                            @Override
                            public void run() {
                                String imgUrl = adImpl.getImgUrl();
                                String imgPath = DownloadManager2.getInstance().getCompletedPath(imgUrl);
                                if (imgPath != null)
                                    if (unzipResource(imgPath))
                                        handler.sendEmptyMessage(1);//发送Show消息
                            }
                        }.start();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }catch (Throwable e){
            Logger2.logError(e);
        }
    }

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(ContentValues values) {
        // An ad that is already shown ignores repeated show calls.
        if (loadStatus == 5) {
            return;
        }
        log("show");
        //设置一个Flag，如果资源已经缓存，load之后即show
        showRequested = true;
        // Either starts a fresh load or, if the ad is ready and cached, goes on to show it.
        load(values);
    }

    @Override
    public void close() {
        //当视图已经关闭之后，直接返回
        if (loadStatus == 7) {
            return;
        }
        log("close");
        //标记广告已经关闭
        this.loadStatus = 7;
        this.showRequested = false;

        // Cancelled first so the timer cannot post a timeout for an ad that is already closed.
        cancelLoadingTimeout();

        adImpl.close();

        AdEventListener splashView = this.splashView;
        if (splashView != null) {
            splashView.onClose();
        }

        // After close, download results no longer reach this view.
        EventCenter.getInstance().unregister(1, downloadListener);

        int spotType = adImpl.getSpotType();
        // Spot type 1 keeps its visibility on close; every other type is hidden.
        if (spotType != 1) {
            setVisibility(View.GONE);
        }

        if (this.listener != null) {
            this.listener.onClosed();
        }
    }

    @Override
    public int getSpotType() {
        return adImpl.getSpotType();
    }

    @Override
    public HSDataADImpl getHSDataADImpl() {
        return adImpl;
    }

    @Override
    public ADListener getADListener() {
        return listener;
    }

    public void setADListener(ADListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        this.adImpl.onClick(this);
    }

    /**
     * 展示广告，push消息到主线程后展示
     *
     * 只有loadStatus == 2的时候才能show
     */
    final void showAd() {
        if (loadStatus != STATUS_READY) {
            return;
        }
        log("loadADToShow");
        //设置adView得状态为已加载
        loadStatus = 5;

        cancelLoadingTimeout();

        removeAllViews();
        AdDataEntity adData = adImpl.getAdData();
        String templateCode = adData.getDeepLink();
        // For spot type 2 the template code picks the view: 131 or 142 give a floating banner, 151
        // a video banner, 119 a plain banner, and any other code a splash. All other spot types
        // use a splash view.
        if (adImpl.getSpotType() == 2) {
            if ("131".equals(templateCode) || "142".equals(templateCode)) {
                splashView = new FloatingBannerView(getContext(), this);
            } else if ("151".equals(templateCode)) {
                splashView = new VideoBannerView(getContext(), this);
            } else if("119".equals(templateCode)){
                splashView = new BannerView(getContext(), this);
            }else{
                splashView = new SplashView(getContext(), this);
            }
        } else {
            splashView = new SplashView(getContext(), this);
        }

        //注意先后顺序
        if ("162".equals(templateCode)
                || "163".equals(templateCode)
                || AdConstants.isTargetCode(templateCode)
                || "113".equals(templateCode)
                ) {
            // Full-screen codes (162, 163, 113 or any code AdConstants.isTargetCode accepts)
            // change this view's own layout params in place to fill the parent both ways. The
            // background is white for 162, black at alpha 0x4d for 113, and opaque black
            // otherwise.
            ViewGroup.LayoutParams pp = getLayoutParams();
            pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if ("162".equals(templateCode)) {
                setBackgroundColor(0xffffffff);
            } else if ("113".equals(templateCode)) {
                setBackgroundColor(0x4d000000);
            } else {
                setBackgroundColor(0xff000000);
            }
            addView((View) splashView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Other templates get no background, and the child wraps its height.
            setBackground(null);
            addView((View) splashView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A false result marks status 6 and fails with 14005, which also posts the close message.
        boolean success = splashView.handleAd(adData);
        if (success) {
            // Skipped when onShow was already sent during load, so it is reported once.
            if (!shouldExpose) {
                adImpl.onShow(this);
            }
            adImpl.onExpose(this);
            if (this.listener != null) {
                this.listener.onShow();
            }
        } else {//说明广告渲染失败
            loadStatus = 6;
            failLoadOrShowAd(14005,"adView init resource exception");
        }
    }

    /**
     * 检查广告资源是否已全部缓存；
     * 全部缓存且loadStatus==1时，设置loadStatus==2
     * */
    private boolean resourcesReady() {
        // For each URL: unless the template type is 9, any uncached file returns false right away.
        // Type 9 skips the cache check, so its last index is reached with nothing cached. An empty
        // list returns false. Only on the last index, and only while status is 1, does the ad move
        // to ready, stop listening and call onLoad.
        for (int i = 0, size = resourceUrls.size(); i < size; ++i) {
            String imgPath = null;
            int templateType = adImpl.getTemplateType();
            if (9 != templateType) {
                // not video
                String url = (String) resourceUrls.get(i);
                imgPath = DownloadManager2.getInstance().getCompletedPath(url);
                if (imgPath == null) {//对于非视频类型，只要一个文件下载不成功，就不能展示。
                    return false;
                }
            }
            if (i == size - 1) {
                if (loadStatus == STATUS_LOADING) {
                    loadStatus = STATUS_READY;
                    EventCenter.getInstance().unregister(1, downloadListener);

                    // If show is pending, the timeout keeps running until showAd cancels it; a
                    // ready ad that nobody has asked to show needs no timeout.
                    if(!showRequested){
                        cancelLoadingTimeout();
                    }

                    //如果是合接模板，需要解压BDH5压缩文件
                    if (templateType == 6) {
                        // imgPath here is the cached path of the last URL, which is the archive
                        // for template 6.
                        if (!unzipResource(imgPath)) {
                            return false;
                        }
                    }

                    if (listener != null) {
                        listener.onLoad();
                    }
                }
                // In any other status (for example already 2) it returns true without repeating
                // the state change or onLoad.
                return true;
            }
        }
        return false;
    }

    /**
     * synchronized so the background thread started in load and calls through resourcesReady
     * cannot unzip at the same time. A non-empty target folder counts as already done, and a
     * failed unzip deletes the partial folder so the next try starts clean.
     */
    final synchronized boolean unzipResource(String bh5ZipPath) {
        String unzipPath = DownloadTask2.getUnzipPath(bh5ZipPath);
        File destFile = new File(unzipPath);
        if (destFile.exists()) {
            String[] files = destFile.list();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        try {
            ZipUtil.unzip(bh5ZipPath, unzipPath);
            log("BDH5 unzip ok");
            return true;
        } catch (Exception e) {
            log("BDH5 unzip fail");
            FileUtil.deleteDirectory(unzipPath);
            failLoadOrShowAd(14004,"");
            return false;
        }
    }

   /**
    * Returns true when every resource is ready and sends message 1 if a show is waiting. On a
    * cache miss, an ad whose data reports template type 2 fails at once with 14001, while other
    * types keep waiting for downloads.
    */
   final boolean tryShowCachedAd(){
        if (resourcesReady()) {
            if (loadStatus == STATUS_READY && showRequested) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }else {
            //only video failed show
            if(adImpl.getAdData().getTemplateType() == 2){
                loadStatus = 6;
                failLoadOrShowAd(14001,"video ad no cache");
            }
        }
        return false;
    }


    /**
     * Queues a download for each URL that is not cached yet; the results come back through
     * downloadListener.
     */
    final void downloadResources() {
        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        for (String url : (List<String>) resourceUrls) {
            String imgPath = downloadManager.getCompletedPath(url);
            if (imgPath == null) {
                log("resDown url=" + url);
                downloadManager.addTask(url, 1, null, null,false,false);
            }
        }
    }

    final void log(String msg) {
        if (CoreManager.sLog != null) {
            CoreManager.sLog.d(msg, adImpl.getSpotNumber());
        }
    }

    /**
     * Clears the ad data and stops the timeout before notifying the listener. The close is posted
     * as message 2, so it runs later on the handler thread and then sets status 7.
     */
    public void failLoadOrShowAd(int errorCode, String error) {
        adImpl.resetAdData();
        cancelLoadingTimeout();
        ADListener listener = this.listener;
        if(listener != null){
            listener.onFail(errorCode,error);
        }
        handler.sendEmptyMessage(2);
        log("failLoadOrShowAd:code" + errorCode +",desc" + error);
    }

    public void setTimeoutDelay(long timeoutDelay) {
        this.timeoutDelay = timeoutDelay;
    }

    /**
     * synchronized because the timer can be cancelled from the unzip thread as well as from the
     * handler thread.
     */
    public synchronized void cancelLoadingTimeout() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }
    }

    /**
     * Replaces any running timer. When it fires, the timer's own thread only posts message 3, and
     * the handler does the failure work.
     */
    public void loadingTimeout() {
        cancelLoadingTimeout();
        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
            }
        }, timeoutDelay);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
        super.setOnTouchListener(l);
    }

    /**
     * The stored listener sees every event that reaches this view, before normal dispatch. Its
     * return value is ignored, so it cannot consume events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only SplashView supports pausing video; other template views are left as they are.
     */
    public void onPause() {
        if (splashView instanceof SplashView) {
            ((SplashView) splashView).pauseVideo();
        }
    }

    public void onResume() {
        if (splashView instanceof SplashView) {
            ((SplashView) splashView).resumeVideo();
        }
    }

    public AdEventListener getSplashView() {
        return splashView;
    }
}
