/*
 * Presents an interstitial ad in a transparent, untitled dialog, leaving load, show and close to
 * an InsertAdNVView and reacting to its events by sizing the window and showing or dismissing
 * itself. When the view asks for a third-party ad through getGdtAd, the dialog loads either a CSJ
 * express ad (channel "2") or a GDT unified interstitial. Both are routed through GdtListener. A
 * GdtLogDao created per load counts events under a key built from app id, position id and device
 * code, and the view uploads it on close.
 */
package com.fenvemex.hsad.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvemex.hsad.ADListener;
import com.fenvemex.hsad.HSDataAD;
import com.fenvemex.hsad.HSInsertAD;
import com.fenvemex.hsad.InsertADListener;
import com.fenvemex.hsad.core.constants.AdConstants;
import com.fenvemex.hsad.core.databases.cache.GdtLogDao;
import com.fenvemex.hsad.core.dialog.AdEventListener;
import com.fenvemex.hsad.core.dialog.SplashView;
import com.fenvemex.hsad.core.interfaces.AdViewHost;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.DeviceInfo2;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class HSInsertADImpl extends Dialog implements HSInsertAD, AdViewHost {

    /**
     * Holds loadStatus and showRequested, which this class and GdtListener both read and change.
     */
    InsertAdNVView adView;
    /**
     * The object matching adChannel is the one shown; on close the view destroys whichever of
     * these two is non-null.
     */
    UnifiedInterstitialAD gdtInterstitialAd;
    TTNativeExpressAd csjInterstitialAd;
    InsertADListener adListener;
    /**
     * Channel of the current load: "2" selects the CSJ path, anything else GDT. It stays null
     * until a getGdtAd call gets past the status checks.
     */
    String adChannel;

    /**
     * Key set by logGdtLoad and reused by the receive, fail, show, exposure and click counters of
     * the same load.
     */
    String logMessage;
    /**
     * Created in getGdtAd just before loading. The view's fail and close handlers check it for
     * null, since it is null before any load.
     */
    GdtLogDao adLogger;

    public HSInsertADImpl(Activity activity, String posId) {
        // Theme_Dialog with no title, a transparent background and no window animation, so only
        // the ad view shows.
        super(activity, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the ad do not cancel the dialog.
        this.setCanceledOnTouchOutside(false);

        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(0);
        }

        adView = new InsertAdNVView(this, activity, posId, 3);
        adView.setADListener(new ADListener() {
            @Override
            public void onLoad() {
                // Sizes from the template key. "112" gives a 300dp-wide, content-high window,
                // "110" a 320dp-wide one, and any other key fills the screen. The values go into
                // the view's layout params and then the window.
                FrameLayout.LayoutParams contentLP = getLayoutParams();
                String templateKey = getTemplateKey();
                    if ("112".equals(templateKey)) {
                        contentLP.width = NetworkUtil.dpToPx(300);
                        contentLP.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    } else if ("110".equals(templateKey)) {
                        contentLP.width = NetworkUtil.dpToPx(320);
                        contentLP.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        contentLP.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        contentLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    }

                if (null != window) {
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.width = contentLP.width;
                    wlp.height = contentLP.height;

                    //设置居中
                    wlp.gravity = Gravity.CENTER;
                    Window actWindow = activity.getWindow();
                    if (null != actWindow) {
                        // Copies the host activity's window flags onto the dialog window.
                        window.addFlags(actWindow.getAttributes().flags);
                        // A full-screen template lays out under the status bar and hides it. A
                        // sized one takes the activity's current system UI flags instead.
                        if (wlp.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            );
                        } else {
                            window.getDecorView().setSystemUiVisibility(
                                    actWindow.getDecorView().getSystemUiVisibility()
                            );
                        }
                    }
                }

                if (adListener != null) {
                    adListener.onLoad();
                }
            }

            @Override
            public void onShow() {
                // Cleared on each show; onClosed later hands its current value to the app
                // listener.
                adView.playCloseAnim = false;
                // If the activity is finishing, the window is not shown and onShow is not
                // forwarded.
                if (!activity.isFinishing()) {
                    // super.show displays the dialog window itself, whereas this class's show()
                    // asks the view to show the ad.
                    HSInsertADImpl.super.show();
                    if (adListener != null) {
                        adListener.onShow();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (adListener != null) {
                    adListener.onFail(code, msg);
                }
            }

            @Override
            public void onClosed() {
                if (adListener != null) {
                    adListener.onClosed(adView.playCloseAnim);
                }
                // The window is dismissed only after the app listener has seen the close.
                HSInsertADImpl.super.dismiss();
            }

            @Override
            public boolean onClick(ContentValues duration) {
                // The values must contain actionType, since getAsInteger returns null for a
                // missing key and unboxing that null throws.
                int actionType = duration.getAsInteger("actionType");
                // For action types 2, 5, 6 and 7 the dialog closes itself, except for template
                // "168" and target-code templates. The close is posted, so it runs after this
                // click handling returns.
                if (actionType == 2 || actionType == 5 || actionType == 6 || actionType == 7) {
                    String templateKey = getTemplateKey();
                    if (!"168".equals(templateKey) && !AdConstants.isTargetCode(templateKey)) {
                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        });
                    }
                }
                // The click counts as handled only when an app listener exists and returns true.
                return adListener != null && adListener.onClick(duration);
            }
        });

        setContentView(adView);
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return (FrameLayout.LayoutParams)adView.getLayoutParams();
    }

    public String getTemplateKey() {
        return adView.getHSDataADImpl().getTemplateKey();
    }

    @Override
    public void setADListener(InsertADListener listener) {
        adListener = listener;
    }

    @Override
    public void onPause() {
        adView.onPause();
    }

    @Override
    public void onResume() {
        adView.onResume();
    }

    @Override
    public void setCloseBtnVisible() {
        adView.mCloseBtnNeedVisible = true;
        AdEventListener splashView = adView.getSplashView();
        if (splashView instanceof SplashView) {
            ((SplashView) splashView).setCountDownEnabled(true);
        }
    }

    @Override
    public HSDataAD getTrailObj() {
        // Only target-code templates hand out a trail object, a clone of the view's data. Any
        // other template, or missing data, gives null.
        if (AdConstants.isTargetCode(getTemplateKey())) {
            HSDataADImpl dataAD = adView.getHSDataADImpl();
            if (dataAD != null) {
                return (HSDataAD) dataAD.clone();
            }
        }
        return null;
    }

    @Override
    public void addExpectTemplateSize(int tplId, int width, int height) {
        adView.addExpectTemplateSize(tplId, width, height);
    }

    @Override
    public void load() {
        adView.load();
    }

    @Override
    public void load(ContentValues keyValues) {
        adView.load(keyValues);
    }

    @Override
    public void show() {
        adView.show();
    }

    @Override
    public void show(ContentValues durations) {
        adView.show(durations);
    }

    @Override
    public void close() {
        adView.close();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed for target-code templates, so those ads ignore the back key. Other
            // keys and templates fall through to Dialog handling.
            if (AdConstants.isTargetCode(getTemplateKey())) {
                return true;
            }
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onBackPressed() {
        // The Dialog's own back handling runs first, then close() tears down the ad view and
        // uploads counters.
        super.onBackPressed();
        close();
    }

    @Override
    public void getGdtAd(String adChannel, String posId) {
        // state 2: loaded, 5: showing, 1: requesting
        if (adView.loadStatus == 2 && adView.showRequested) {
            adView.loadStatus = 5;
            if ("2".equals(this.adChannel)) {
                csjInterstitialAd.showInteractionExpressAd((Activity) adView.getContext());
            } else {
                gdtInterstitialAd.show();
            }
            return;
        }

        // From here on only status 1 starts a load; any other status returns without effect.
        if (adView.loadStatus != 1) {
            return;
        }
        adView.cancelLoadingTimeout();

        Logger2.log("loadGDT Insert");
        // Stored before loading because GdtListener and the show branch above read it to pick the
        // ad object.
        this.adChannel = adChannel;

        // 创建广告统计记录器
        adLogger = new GdtLogDao();

        // logGdtLoad, called in both branches below, uses adLogger, so the logger must be created
        // first.
        if ("2".equals(this.adChannel)) {

            String appId = CoreManager.getCSJAppId();

            // The load record uses the CSJ app id but the same "gdt-log" key format.
            logGdtLoad(appId, posId);
            loadCsjAd(appId, posId);
            return;
        }

        String appId = CoreManager.getGDTAppId(this.adChannel);

        // 加载广点通广告
        logGdtLoad(appId, posId);
        // The listener keeps appId and posId so onNoAD can write the error record.
        gdtInterstitialAd = new UnifiedInterstitialAD(
                (Activity) adView.getContext(), appId, posId, new GdtListener(this, appId, posId));
        gdtInterstitialAd.loadAD();
    }

    private void logGdtLoad(String appId, String posId) {
        // 广点通广告加载统计记录
        logMessage = "gdt-log|"
                + appId + "|"
                + posId + "|"
                + DeviceInfo2.getDeviceCode();
        // Counter 0 under this key marks a request, and later events add their own counter codes
        // to the same key. For example, app id "A", position "P" and device code "D" give
        // "gdt-log|A|P|D".
        adLogger.incrementCounter(logMessage, 0);
    }

    final void logGdtError(String appId, String posId, int errorCode, String errorMsg) {
        // 广点通广告错误信息统计记录
        String logMsg = "gdt-error|"
                + appId + "|"
                + posId + "|"
                + DeviceInfo2.getDeviceCode() + "|"
                + errorCode + "|"
                + errorMsg;
        // Each distinct code and message pair gets its own key, e.g. code 100 gives
        // "gdt-error|A|P|D|100|msg", counted under 0.
        adLogger.incrementCounter(logMsg, 0);
    }

    private void loadCsjAd(String appId, String posId) {
        Logger2.debug("posId=" + posId);
        // CSJ callbacks are mapped onto a GdtListener, so both channels share status handling and
        // counting.
        final GdtListener listener = new GdtListener(this, appId, posId);

        // Requests one ad with deep links allowed and a 300 by 300 express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getContext());
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // SDK load errors reach onNoAD with the SDK's own code and message.
                listener.onNoAD(new AdError(i, s));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    // An empty result goes through the same failure path as an SDK error.
                    listener.onNoAD(new AdError(-1, "empty ad list"));
                    return;
                }
                // Only the first ad is used, and it is stored so the show and close paths can
                // reach it.
                csjInterstitialAd = list.get(0);

                csjInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        listener.onADClosed();
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onADClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        listener.onADOpened();
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure counts as a load failure.
                        listener.onNoAD(new AdError(i, s));
                    }

                    // Receipt is reported only after rendering succeeds, so status reaches 2 only
                    // once the ad can be shown.
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        //返回view的宽高 单位 dp
                        listener.onADReceive();
                    }
                });

                // Rendering starts at once, and its outcome arrives through the interaction
                // listener set above.
                csjInterstitialAd.render();
            }
        });
    }
}
