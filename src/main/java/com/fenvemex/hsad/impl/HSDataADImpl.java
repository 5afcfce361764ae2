/*
 * Holds one self-served ad slot and drives its lifecycle. load asks AdRequester for ads, and
 * loadCallback stores the returned list in winGoods with its first entry as adData, which the
 * getters expose to the host. onExpose and onShow record a display and, for clickable action
 * types, wrap the view's touch listener to capture touch coordinates. onClick then reports the
 * click with those coordinates and opens a page, a deep link or an APK download. loadStatus is the
 * shared state: 0, 3 or 7 allow a new load, 1 means a request is pending, 2 means loaded and 7
 * means closed.
 */
package com.fenvemex.hsad.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import cn.com.mma.mobile.tracking.api.Countly;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.fenvemex.hsad.DataADListener;
import com.fenvemex.hsad.HSDataAD;
import com.fenvemex.hsad.IWinGoods;
import com.fenvemex.hsad.OnExtClickListener;
import com.fenvemex.hsad.core.anim.AdAnimator;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.dialog.ConfirmDialog;
import com.fenvemex.hsad.core.dialog.DialConfirmDialog;
import com.fenvemex.hsad.core.d.network.TaskCache;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.download2.DownloadTask2;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.interfaces.listeners.JsInterfaceBase;
import com.fenvemex.hsad.core.manager.ActionManager;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.model.AdDataItem;
import com.fenvemex.hsad.core.sync.AdRequester;
import com.fenvemex.hsad.core.sync.VideoProgressTracker;
import com.fenvemex.hsad.core.ui.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class HSDataADImpl implements HSDataAD, Cloneable {

    private Context context;
    private String spotNumber;

    private AdRequester dataLoader = new AdRequester();

    /**
     * Never null: the constructor fills it with an empty entity, and a successful load replaces it
     * with the first returned entry.
     */
    AdDataEntity adData;
    /**
     * Raw list of AdDataEntity returned by the request; its first element is the same object as
     * adData.
     */
    List winGoods;
    //是否 已查询过下载状态
    private boolean apkDownloading;
    /**
     * Sent with every request. A value of 1 also makes onClick close the clicked view 200 ms
     * later.
     */
    private int spotType = 0;

    DataADListener adListener;
    int loadStatus;
    /**
     * Time of the last accepted click, used by the one-second debounce in onClick.
     */
    private long lastClickTime;
    /**
     * Taken from the load data and handed to ConfirmDialog in onExtClick.
     */
    private String mobile;

    private VideoProgressTracker videoMonitor;

    public HSDataADImpl(Context context, String spotNumber) {
        this.context = context;
        this.spotNumber = spotNumber;

        resetAdData();
    }

    @Override
    public void load() {
        load(null);
    }

    @Override
    public void load(ContentValues data) {
        try {
            Logger2.info("HSDataADImpl load mLoadStatus = " + loadStatus);

            // Loads only from idle (0), failed (3) or closed (7). Calls while a request is pending
            // (1) or an ad is loaded (2) are ignored.
            if (loadStatus == 0
                    || loadStatus == 3
                    || loadStatus == 7) {
                //发起接口请求
                loadStatus = 1;
                dataLoader.request(spotType, spotNumber, 1, data, expectTemplateSizes, loadCallback);

                if (data != null) {
                    mobile = data.getAsString("mobile");
                }
            }
        } catch (Throwable t) {
            // Every Throwable is logged here, so a failure in the request path never reaches the
            // host.
            Logger2.error(t);
        }
    }

    @Override
    public void setADListener(DataADListener listener) {
        this.adListener = listener;
    }

    @Override
    public void setVideoPlayProgress(int newProgress) {
        VideoProgressTracker.reportProgress(newProgress, adData);
    }

    @Override
    public String getSpotNumber() {
        return spotNumber;
    }

    @Override
    public String getAdNumber() {
        return adData.getDescription();
    }

    @Override
    public String getSource() {
        return adData.getSource();
    }

    @Override
    public int getTemplateType() {
        return adData.getTemplateType();
    }

    @Override
    public int getActionType() {
        return adData.getActionType();
    }

    /**
     * The action URL lives in the entity's title field; doAtOpen, getAPPStatus and getProgress
     * read the same field as their target URL.
     */
    @Override
    public String getActionUrl() {
        return adData.getTitle();
    }

    @Override
    public int getExtType() {
        return adData.getZone();
    }

    @Override
    public String getExtButtonText() {
        // Zone 1 takes the material's button text and zone 2 the extra's text, matching the two
        // dialogs in onExtClick; any other zone gives null.
        int zoneType = adData.getZone();
        if (zoneType == 1) {
            return adData.getMaterial().getButton();
        } else if (zoneType == 2) {

            return adData.getExtra().getText();
        }
        return null;
    }

    @Override
    public String getPackageName() {
        // trackUrl holds the package name that getAPPStatus checks for installation.
        return adData.getTrackUrl();
    }

    @Override
    public String getTitle() {
        return adData.getFirstDesc();
    }

    @Override
    public int getTitleBgColor(int defaultColor) {

        return adData.parseBgColor(defaultColor);
    }

    @Override
    public int getTitleWzColor(int defaultColor) {
        return adData.parseTextColor(defaultColor);
    }

    @Override
    public String getSubTitle() {
        return adData.getThirdDesc();
    }

    @Override
    public String getDesc() {
        return adData.getSecondDesc();
    }

    @Override
    public String getImgUrl() {
        return adData.getImgUrl();
    }

    @Override
    public String getVideoUrl() {
        return adData.getLastImgUrl();
    }

    @Override
    public String getTemplateKey() {
        return adData.getDeepLink();
    }

    /**
     * 查询 独立下载的 APP 状态
     *
     * @return -1:不是独立下载APP, 0->未下载 1->正在下载 2->下载完成或任务已存在 4->暂停下载 5->下载失败 8->已安装
     */
    @Override
    public int getAPPStatus() {
        // Only action type 3 (APK download) has a status. The install check runs first, so an
        // installed app reports 8 even if its file is also downloaded.
        if (adData.getActionType() == 3) {
            apkDownloading = true;

            // 判断 同包名 APP 是否已安装
            if (AppInstallChecker.getInstance().isPackageInstalled(adData.getTrackUrl())) {
                return 8;
            }

            String url = adData.getTitle();
            // A path registered as completed in DownloadManager2 reports 2 at once. Otherwise the
            // status byte from FileDownloader for the same URL and save path decides: running or
            // -4 gives 1, -2 gives 4, -1 gives 5, -3 gives 2 and anything else gives 0.
            if (DownloadManager2.getInstance().getCompletedPath(url) == null) {
                String path = DownloadTask2.getSavePath(url);
                byte status = FileDownloader.getImpl().getStatus(url, path);
                if (FileDownloadStatus.isIng(status) || -4 == status) {//正在下载
                    return 1;
                } else if (-2 == status) {//暂停下载
                    return 4;
                } else if (-1 == status) {//下载失败
                    return 5;
                } else if (-3 == status) {//下载完成
                    return 2;
                } else {
                    return 0;
                }
            } else {//任务已在下载管理器中
                return 2;
            }
        }

        return -1;
    }

    /**
     * 查询 独立下载的 APP 下载进度
     *
     * @return -1 不是独立下载APP 0-100
     */
    @Override
    public int getProgress() {
        // The task id is derived from the URL and save path exactly as in getAPPStatus and
        // onClick, so all three refer to the same download.
        if (adData.getActionType() == 3) {
            String url = adData.getTitle();
            String path = DownloadTask2.getSavePath(url);
            int id = FileDownloadUtils.generateId(url, path);
            long total = FileDownloader.getImpl().getTotal(id);
            // With a known total the percentage comes from DownloadTask2.computeProgress. Without
            // one, only a completed task reports 100; every other case falls through to -1.
            if (total > 0) {
                long sofar = FileDownloader.getImpl().getSoFar(id);
                return DownloadTask2.computeProgress(sofar, total);
            } else {
                //任务已在下载管理器中
                if (DownloadManager2.getInstance().getCompletedPath(url) != null) {
                    return 100;
                }
            }
        }

        return -1;
    }

    @Override
    public String getScale() {
        return adData.getClickUrl();
    }

    @Override
    public void onShow(View byView) {
        onShow(byView, adData);
    }

    @Override
    public void onShow(View byView, IWinGoods goods) {
        // Ads with sortOrder 1 skip this path; onExpose still runs handleShowWithGoods for them.
        if (adData.getSortOrder() != 1) {
            handleShowWithGoods(byView, goods);
        }
    }

    /**
     * Returns true when the caller should stop: the slot is not loaded or the ad has a non-zero
     * close style. Otherwise it records the show in DataManager, hooks touches for action types 2,
     * 3, 5, 6 and 7, and returns false. Goods that are not an AdDataEntity return false and do
     * nothing.
     */
    private boolean handleShowWithGoods(View byView, IWinGoods goods) {
        if (goods instanceof AdDataEntity) {
            AdDataEntity adData = (AdDataEntity) goods;

            if (isNotLoaded()) {
                return true;
            }

            if (adData.getCloseStyle() != 0) {
                return true;
            }


            //更新 展示记录
            DataManager.getInstance().updateAdShow(adData);

            int actionType = adData.getActionType();
            if (actionType == 2
                    || actionType == 3
                    || actionType == 5
                    || actionType == 6
                    || actionType == 7) {
                hookTouchListener(byView);
            }
            return false;
        }
        return false;
    }

    /**
     * 曝光处理，只处理一次
     */
    @Override
    public void onExpose(View byView) {
        // The shown flag makes the exposure count once. An invisible view returns before the flag
        // is set, so a later call can still expose it.
        if (adData.isShown() || byView.getVisibility() != View.VISIBLE) {
            return;
        }

        // A true result leaves shown false, so exposure is retried on a later call.
        if (handleShowWithGoods(byView, adData)) {
            return;
        }

        // The flag is set before the URLs are reported, so an exception while reporting does not
        // cause a second exposure.
        adData.setShown(true);
        try {
            //曝光地址上报
            List<ServerInfo> list = adData.getImpressUrls();
            if (list != null) {
                for (ServerInfo impressUrl : list) {
                    // Only ads with sortOrder 1 report their valid impression URLs through MMA,
                    // after the time macros in each URL are replaced.
                    if (adData.getSortOrder() == 1 && impressUrl.isValidUrl()) {
                        String address = AdDataItem.replaceTimeMacros(impressUrl.url);
                        //使用MMA onExpose 接口
                        Countly.sharedInstance().onExpose(address, byView);

                        Logger2.debug("MMA onExpose:" + address);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Raw screen coordinates of the latest down and up events on any view hooked by this instance.
     * onClick attaches them to the click report.
     */
    float downX, downY, upX, upY;
    /**
     * Uses reflection to read View's private ListenerInfo.mOnTouchListener, the listener already
     * installed. A wrapper then records coordinates and delegates to it. With no earlier listener
     * the wrapper returns false, so normal click handling continues. Each call wraps whatever is
     * installed at that moment, including an earlier wrapper. A reflection failure leaves the
     * view's listener unchanged.
     */
    private void hookTouchListener(final View view) {
        try {
            Method method = View.class.getDeclaredMethod("getListenerInfo");
            method.setAccessible(true);
            Object getListenerInfo = method.invoke(view);
            Class listenerInfoCls = getListenerInfo.getClass();
            Field mOnTouchListener = listenerInfoCls.getDeclaredField("mOnTouchListener");
            mOnTouchListener.setAccessible(true);
            final View.OnTouchListener mOnTouchListenerReal = (View.OnTouchListener) mOnTouchListener.get(getListenerInfo);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                    }else if (event.getAction() == MotionEvent.ACTION_UP) {
                        upX = event.getRawX();
                        upY = event.getRawY();
                    }
                    return null != mOnTouchListenerReal && mOnTouchListenerReal.onTouch(v, event);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View onClick) {
        onClick(onClick, adData);
    }

    @Override
    public void onClick(View onClick, IWinGoods goods) {
        if (!(goods instanceof AdDataEntity)) {
            return;
        }
        AdDataEntity adData = (AdDataEntity) goods;

        int actionType = adData.getActionType();
        // Action type 0 means the ad does nothing on click.
        if (actionType == 0) {
            return;
        }

        //防抖
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        boolean hasIntercept = false;
        // A true result from the host still lets the click be reported, but doAtOpen then opens
        // nothing and no download starts.
        if (adListener != null) {
            hasIntercept = adListener.onClick(JsInterfaceBase.adData2ShareData(adData));
        }

        if (actionType == 5
                || actionType == 2
                || actionType == 6
                || actionType == 7) {

            // The click, with the captured touch coordinates, is reported to DataManager only when
            // getMaxShowCount() is 0.
            if (adData.getMaxShowCount() == 0) {
                AdDataItem.applyTouchCoords(adData, downX, downY, upX, upY);

                DataManager.getInstance().updateAdClick(adData);
            }

            doAtOpen(context, adData, hasIntercept);

            // For spot type 1 the clicked view is closed 200 ms later on the main thread. A view
            // that is not an AdNVView throws inside the try and is only logged.
            if (spotType == 1) {
                //延迟关闭广告视图
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((AdNVView) onClick).close();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }, 200);
            }
        } else if (actionType == 3) {
            if (adData.getMaxShowCount() == 0) {
                AdDataItem.applyTouchCoords(adData, downX, downY, upX, upY);

                DataManager.getInstance().updateAdClick(adData);
            }

            if (!hasIntercept) {
                // For frame type 0, once the status has been queried, a click toggles the
                // download: a running task is paused and removed from TaskCache, any other state
                // starts it through ActionManager. All other ads always go to downloadApk.
                if (adData.getFrameType() == 0 && apkDownloading) {
                    String url = adData.getTitle();
                    String path = DownloadTask2.getSavePath(url);
                    byte st = FileDownloader.getImpl().getStatus(url, path);
                    if (FileDownloadStatus.isIng(st)) {//正在下载->暂停
                        int id = FileDownloadUtils.generateId(url, path);
                        TaskCache.removeTask(id);
                        FileDownloader.getImpl().pause(id);
                    } else {
                        new ActionManager(context).downloadApk(adData, this);
                    }
                } else {
                    new ActionManager(context).downloadApk(adData, this);
                }
            }
        }
    }

    @Override
    public void onExtClick(OnExtClickListener listener) {
        // Zone 1 opens a dial confirmation dialog. Zone 2 opens a confirm dialog that carries the
        // mobile number given to load.
        int extType = adData.getZone();
        if (extType == 1) {
            new DialConfirmDialog(context, adData.getMaterial(), listener).show();
        } else if (extType == 2) {
            new ConfirmDialog(context, mobile, adData.getKind(), adData.getExtra(), listener).show();
        }
    }

    @Override
    public void startAnim(ViewGroup target) {
        AdAnimator.start(target, null, adData);
    }

    @Override
    public void stopAnim() {
        AdAnimator.stop();
    }

    @Override
    public List getWinGoods() {
        if (adData.getTemplateType() == 5) {
            // For template type 5 the first element is adData itself, so only the rest is
            // returned, as a subList view backed by winGoods. A single-element list gives an empty
            // list.
            return winGoods == null ? null : winGoods.subList(1, winGoods.size());
        }
        return null;
    }

    @Override
    public String getTrailRes() {
        // Image list positions 0, 1 and 2 hold the res, pass and logo URLs. Each getter returns
        // null when the list is too short.
        List<String> list = adData.getImgList();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public String getTrailPass() {
        List<String> list = adData.getImgList();
        if (list != null && list.size() > 1) {
            return list.get(1);
        }
        return null;
    }

    @Override
    public String getTrailLogo() {
        List<String> list = adData.getImgList();
        if (list != null && list.size() > 2) {
            return list.get(2);
        }
        return null;
    }

    @Override
    public void close() {
        // State 7 makes a second close a no-op, and it lets load start again later.
        if (loadStatus == 7) {
            return;
        }
        Logger2.info("HSDataADImpl close");

        loadStatus = 7;
        adData.setSubtitle(null);

        if (winGoods != null) {
            //释放闲置广告数据
            DataManager dataHelper = DataManager.getInstance();

            // Each entry loses the used mark (1) that loadCallback set, then DataManager decides
            // whether to delete it. The cast expects every element to be an AdDataEntity.
            for (Object obj : winGoods) {
                AdDataEntity adDataEntity = (AdDataEntity) obj;

                dataHelper.updateAdDataUsed(adDataEntity, 0);
                dataHelper.checkToDelete(adDataEntity);
            }
        }

        // A request still pending is cancelled. Any result that arrives later is ignored because
        // loadCallback requires state 1.
        dataLoader.cancel();

        releaseVideoMonitor();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns without opening anything when the host intercepted the click or the URL is empty.
     * Type 5 opens only non-network URLs, as deep links. Type 6 opens nothing. Every other type
     * opens ADActivity with the URL, and type 7 also opens the deep link stored in the ad's name.
     */
    public static void doAtOpen(Context context, AdDataEntity adData, boolean hasIntercept) {
        if (hasIntercept) {
            return;
        }
        String url = adData.getTitle();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        url = AdDataItem.replaceTimeMacros(url);

        int actionType = adData.getActionType();
        if (actionType == 5) {
            if (URLUtil.isNetworkUrl(url)) {
                return;
            }
            openDeepLink(context, url);
        } else if (actionType != 6) {
            Intent intent = new Intent(context, ADActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

            if (actionType == 7) {
                openDeepLink(context, adData.getName());
            }
        }
    }

    /**
     * Starts the activity only when some activity resolves the intent, so an unhandled link does
     * nothing. Parse or start failures are only logged.
     */
    private static void openDeepLink(Context context, String deepLink) {
        try {
            Intent detail = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (context.getPackageManager().queryIntentActivities(detail,
                    0).size() > 0) {
                context.startActivity(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNotLoaded() {
        // Only state 2 counts as loaded, so after close (7) shows are ignored.
        return loadStatus != 2;
    }

    private ResultCallback loadCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object data) {
            // Results arriving when no request is pending, such as after close, are dropped.
            if (loadStatus != 1) {
                return;
            }

            winGoods = (List)data;
            adData = (AdDataEntity) winGoods.get(0);
            loadStatus = 2;

            // Every returned entry is marked used (1), and close resets each one to 0.
            for (AdDataEntity it : (List<AdDataEntity>) winGoods) {
                //标记 已使用
                DataManager.getInstance().updateAdDataUsed(it, 1);
            }

            if (adListener != null) {
                adListener.onLoad();
            }
        }

        @Override
        public void onFailed(int errorCode, String desc, Object obj) {
            if (loadStatus != 1) {
                return;
            }
            // State 3 lets load be called again.
            loadStatus = 3;
            if (adListener != null) {
                adListener.onFail(errorCode, desc);
            }
        }
    };

    /**
     * Comma-joined "width#height#rpx" entries, sent with each request.
     */
    private String expectTemplateSizes = "";

    @Override
    public void addExpectTemplateSize(int width, int height, int rpx) {
        // For example, (750, 300, 2) gives "750#300#2", and a later (640, 100, 2) makes it
        // "750#300#2,640#100#2". A size already contained in the string is not added again.
        final String size = "" + width + '#' + height + '#' + rpx;
        if (!expectTemplateSizes.contains(size)) {
            if (expectTemplateSizes.length() > 0) {
                expectTemplateSizes += (',' + size);
            } else {
                expectTemplateSizes += size;
            }
        }
    }

    public AdDataEntity getAdData() {
        return adData;
    }

    public void resetAdData() {
        adData = new AdDataEntity();
    }

    //监控视频播放进度
    public void startVideoMonitor(MediaPlayer mediaPlayer) {
        // Only template type 2 is tracked, with one tracker per instance. Later calls are ignored
        // until close releases the tracker.
        if (adData.getTemplateType() == 2) {
            if (videoMonitor == null) {
                videoMonitor = new VideoProgressTracker();
                videoMonitor.startTracking(mediaPlayer, adData);
            }
        }
    }

    private void releaseVideoMonitor() {
        if (videoMonitor != null) {
            videoMonitor.stopTracking();
            videoMonitor = null;
        }
    }

    //广告位类型
    public void setSpotType(int spotType) {
        this.spotType = spotType;
    }

    public int getSpotType() {
        return spotType;
    }

    public void listenerStatusChanged() {
        // Passes this instance so the host can query fresh status through getAPPStatus and
        // getProgress.
        if (adListener != null) {
            adListener.onStatusChanged(this);
        }
    }
}
