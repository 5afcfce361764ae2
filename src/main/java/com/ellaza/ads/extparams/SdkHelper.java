/*
 * Static helpers shared by ad loading code. They keep a touch "point" object in a loader's ext
 * parameters, read index strings from the native core through its stored pointers, and build
 * namespaced keys. They also produce diagnostic text: a comma-separated report on the ad
 * container, timing and network, plus sorted dumps of every index code with its value. The rest
 * checks view visibility, shows or hides a debug info view, validates request config, and
 * classifies package mismatches and request-limit errors.
 */
package com.ellaza.ads.extparams;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.analytics.R;
import com.ellaza.ads.base.device.DeviceUtil;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.network.NetworkUtil;
import com.ellaza.ads.base.runtime.TaskRunner;
import com.ellaza.ads.base.runtime.activity.ActivityTracker;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.config.SdkConfig;
import com.ellaza.ads.core.SIndexCodes;
import com.ellaza.ads.core.SIndexNative;
import com.ellaza.ads.entity.model.config.AdData;
import com.ellaza.ads.entity.model.config.RequestConfig;
import com.ellaza.ads.ui.policy.AdViewHolder;
import com.ellaza.ads.ui.policy.launch.LaunchPolicy;
import com.ellaza.ads.ui.widget.DebugInfoFormatter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkHelper {
    /**
     * Delegates to the raw, unprefixed "next_request" lookup.
     */
    public static boolean isNextRequest(ADLoader loader) {
        return AdExtParams.hasNextRequest(loader);
    }

    /**
     * Any earlier point is removed before the new one is stored, so the "point" key holds at most
     * one value.
     */
    public static void setPoint(ADLoader loader, PointF pointF) {
        if (hasPoint(loader)) {
            removePoint(loader);
        }
        loader.getExtParameters().putObject("point", pointF);
    }

    public static boolean hasPoint(ADLoader loader) {
        return loader.getExtParameters().containsKey("point");
    }

    public static void removePoint(ADLoader loader) {
        loader.getExtParameters().remove("point");
    }

    public static PointF getPoint(ADLoader loader) {
        return (PointF) loader.getExtParameters().getObject("point");
    }

    /**
     * Returns "" unless the core is ready, the native pointer is non-zero and the index is in
     * 0..19. For example, index 20 or -1 gives "".
     */
    public static String getSIndexValue(int index) {
        if (AdClientContext.isCoreRealy() && SIndexNative.sPtr != 0 && index >= 0) {
            if (index > 19) {
                return "";
            }
            String value = AdClientContext.getSdkCore().getIndexString(SIndexNative.sPtr, index);
            return value;
        }
        return "";
    }

    /**
     * Same guard as getSIndexValue, but it uses the debug pointer and accepts indices 0..24.
     */
    public static String getSDebugIndexValue(int index) {
        if (AdClientContext.isCoreRealy() && SIndexNative.sDebugPtr != 0 && index >= 0) {
            if (index > 24) {
                return "";
            }
            String value = AdClientContext.getSdkCore().getIndexString(SIndexNative.sDebugPtr, index);
            return value;
        }
        return "";
    }

    /**
     * With prefix "p" and code id "42" this gives "p_42". getKeyWithSuffix with suffix "retry"
     * then gives "p_42_retry".
     */
    public static String getBaseKey(ADLoader loader) {
        return SdkConfig.getInstance().getKeyPrefix() + "_" + loader.getCodeId();
    }

    public static String getKeyWithSuffix(ADLoader loader, String suffix) {
        return SdkConfig.getInstance().getKeyPrefix() + "_" + loader.getCodeId() + "_" + suffix;
    }

    /**
     * Both bounds are inclusive. For randomInt(3, 5), nextInt(3) gives 0..2, and adding 3 gives
     * 3..5. It requires min <= max, or Random.nextInt throws IllegalArgumentException for a
     * non-positive bound.
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * It compares the full getAction value, so pointer events such as ACTION_POINTER_DOWN, which
     * carry pointer-index bits, fall through to "unknow".
     */
    public static String touchActionName(MotionEvent motionEvent) {
        String actionName = "unknow";
        int action = motionEvent.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            actionName = "down";
        } else if (MotionEvent.ACTION_UP == action) {
            actionName = "up";
        } else if (MotionEvent.ACTION_MOVE == action) {
            actionName = "move";
        } else if (MotionEvent.ACTION_CANCEL == action) {
            actionName = "cancel";
        }
        return actionName;
    }

    /**
     * Pretty-prints JSON objects or arrays with an indent of 4. Text that fails to parse, or is
     * neither, comes back trimmed but otherwise as given.
     */
    public static String formatJsonText(Object content) {
        if (content == null) {
            return "";
        }
        String text = String.valueOf(content);
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            text = text.trim();
            if (text.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(text);
                text = jsonObject.toString(4);
            }
            // After the object branch the text still starts with "{", so only input that began
            // with "[" reaches this.
            if (text.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(text);
                text = jsonArray.toString(4);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return text;
    }

    /**
     * Builds a comma-separated "name:value" report, ending with a trailing comma, from the
     * container view, its parent, launch and load timings, screen and network. Times are in
     * milliseconds as returned by the called getters.
     */
    public static String buildViewReport(ViewGroup adContainer, ViewGroup otherContainer, ADLoader loader, int code, String message, long requestTime) {
        try {
            // Captured first so that req_tm and load_tm measure up to the start of report
            // building.
            long currentTime = System.currentTimeMillis();
            Activity activity = loader.getActivity();
            int clt_v = adContainer.getVisibility();
            boolean clt_v_shown = adContainer.isShown();
            int clt_v_wv = adContainer.getWindowVisibility();
            int clt_v_w = adContainer.getWidth();
            int clt_v_h = adContainer.getHeight();
            int clt_p_w = 0;
            int clt_p_h = 0;
            boolean clt_p_shown = false;
            // When the container is detached, the parent fields stay 0, 0 and false.
            if (adContainer.getParent() != null) {
                ViewGroup parent = (ViewGroup) adContainer.getParent();
                clt_p_w = parent.getWidth();
                clt_p_h = parent.getHeight();
                clt_p_shown = parent.isShown();
            }
            boolean isOnline = NetworkUtil.isOnline(AdClientContext.getClientContext());
            boolean isWiFi = NetworkUtil.isWifi(AdClientContext.getClientContext());
            int netType = 0;
            // The network type is queried only on WiFi and is otherwise 0.
            if (isWiFi) {
                netType = NetworkUtil.getNetworkType(AdClientContext.getClientContext());
            }
            long loadTime = loader.getLoadTime();
            long beginApplicationTime = AdClientContext.getInitApplicationCreateTime();
            long apiit_adreq_tm = 0;
            // Elapsed times relative to application creation stay 0 when the creation time is
            // unrecorded (0).
            if(beginApplicationTime!=0){
                apiit_adreq_tm = loadTime-beginApplicationTime;
            }
            long sdk_init_time = 0;

            if(AdClientContext.getInitTime()!=0){
                sdk_init_time = AdClientContext.getInitTime()-beginApplicationTime;
            }
            long apiit_splc_tm = 0;
            boolean launchState = LaunchPolicy.hasLaunchActivityState();
            AdLogger.d("SdkHelper", "hasLaunchActivityState = " + launchState);
            long act_cltm = 0;
            long act_cutm = 0;
            long act_rutm = 0;
            long act_cdtm = 0;
            // Launch timings are filled only when a launch activity state exists. act_cltm is load
            // time minus launch start. act_cdtm is set only once a finish time is recorded.
            if(launchState){
                DeviceUtil.LaunchTimeInfo launchTimeInfo = LaunchPolicy.getLaunchTimeInfo();
                act_cutm = launchTimeInfo.getCutTime();
                act_rutm = launchTimeInfo.getRunTime();
                act_cltm = loadTime-launchTimeInfo.startTime;
                if(beginApplicationTime!=0){
                    apiit_splc_tm = launchTimeInfo.startTime - beginApplicationTime;
                }
                if(launchTimeInfo.finishTime != 0){
                    act_cdtm = launchTimeInfo.finishTime - launchTimeInfo.startTime;
                }
            }

            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
            String act_top = "";
            if(topActivity!=null){
                act_top = topActivity.getClass().getSimpleName();
            }
            String sys = AdClientContext.displayWidth + ":" + AdClientContext.displayHeight+":"+DeviceUtil.getDisplayInfo(AdClientContext.getClientContext());
            String clt_v_buff = clt_v + ":" + clt_v_shown + ":" + clt_v_wv + ":" + clt_v_w + ":" + clt_v_h;
            String clt_p_buff = clt_p_w + ":" + clt_p_h + ":" + clt_p_shown;
            String scn_ori = DeviceUtil.getScreenOrientation(AdClientContext.getClientContext());
            boolean act_isVisibleToUser = DeviceUtil.isActivityVisible(activity);
            long iit_utm = AdClientContext.getSdkInitUsedTime();

            String net = isOnline+":"+isWiFi+":"+netType+":"+NetworkUtil.getNetworkDetail(activity);
            String gt_net = NetworkUtil.getTypeName(activity)+":"+NetworkUtil.getSubtypeName(activity);
            // Every report build resets the client context's collect time as a side effect.
            AdClientContext.resetCollectTime();
            // For example: "sys:1080:1920:...,clt_v:0:true:0:1080:600,clt_p:1080:1920:true,...".
            // Here clt_v holds visibility, isShown, window visibility, width and height in that
            // order. ifg is always "false".
            String builder = "sys:" + sys + "," +
                    "clt_v:" + clt_v_buff + "," +
                    "clt_p:" + clt_p_buff + "," +
                    "scn_ori:" + scn_ori + "," +
                    "act:" + act_isVisibleToUser + "," +
                    "act_cutm:" + act_cutm + "," +
                    "act_rutm:" + act_rutm + "," +
                    "act_cdtm:" + act_cdtm + "," +
                    "act_cltm:" + act_cltm + "," +
                    "act_top:" + act_top + "," +
                    "req_tm:" + (currentTime - requestTime) + "," +
                    "load_tm:" + (currentTime - loadTime) + "," +
                    "iit_utm:" + iit_utm + "," +
                    "apiit_sdkiit_tm:"+sdk_init_time+","+
                    "apiit_adreq_tm:" + apiit_adreq_tm + "," +
                    "apiit_splc_tm:" + apiit_splc_tm + "," +
                    "ifg:" + "false" + "," +
                    "net:"+net+","+
                    "gt_net:"+gt_net+",";

            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when any step above throws, for example a ClassCastException when the
        // parent is not a ViewGroup.
        return "buildErrorMessage Exception";
    }

    /**
     * All three must hold. getGlobalVisibleRect is false when the view is fully clipped or off
     * screen.
     */
    public static boolean isViewVisible(View view) {
        if (view == null) return false;
        boolean clt_v = view.getVisibility() == View.VISIBLE;
        boolean clt_v_shown = view.isShown();
        boolean clt_v_x_f = view.getGlobalVisibleRect(new Rect());
        return clt_v && clt_v_shown && clt_v_x_f;
    }

    public static boolean isVisibleOnScreen(AdViewHolder holder) {
        // Applies the same three checks as isViewVisible to the holder's view and logs each
        // result.
        if (holder == null || (holder != null && holder.getView() == null)) return false;

        View view = holder.getView();
        boolean clt_v = view.getVisibility() == View.VISIBLE;
        boolean clt_v_shown = view.isShown();

        Rect rect = new Rect();
        boolean clt_v_x_f = view.getGlobalVisibleRect(rect);
        Log.i("SdkHelper", "isShown enter , isVisible = " + clt_v + " , isShown = " + clt_v_shown + " , isVisibleRect = " + clt_v_x_f);
        return clt_v && clt_v_shown && clt_v_x_f;
    }

    /**
     * Returns null unless debug info is enabled in config. If the debug TextView exists and
     * logging is on, it shows the formatted ad data. If the view is missing, it inflates a layout
     * and adds it without setting text. Otherwise it hides any visible view.
     */
    public static View showDebugInfo(ViewGroup viewGroup, AdData adData) {
        if (!SdkConfig.getInstance().isDebugInfoEnabled()) {
            return null;
        }
        TextView textView = (TextView) viewGroup.findViewById(R.id.kd_jhsdk_feedlist_debug_infos);
        if (AdLogger.debugEnabled && textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(DebugInfoFormatter.format(adData));
            return textView;
        } else if (AdLogger.debugEnabled && textView == null) {
            // Inflating with a null root drops the root's layout_* attributes, so addView applies
            // default layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kdsdk_feedlist_gdt_native20_listitem_for_xl, null);
            viewGroup.addView(view);
            return view.findViewById(R.id.kd_jhsdk_feedlist_debug_infos);
        } else {
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
            return null;
        }
    }

    /**
     * When checking is enabled, a space in the uid, app key or package name fails the config. The
     * getters must return non-null, or contains throws on the calling thread.
     */
    public static void checkDefaultConfig(RequestConfig config) {
        if (SdkConfig.getInstance().isConfigCheckEnabled()) {
            String uid = config.getUid();
            String appKey = config.getAppKey();
            String pkg = config.getPackageName();
            if (uid.contains(" ") || appKey.contains(" ") || pkg.contains(" ")) {
                // The exception is thrown inside the task, so it surfaces on TaskRunner's thread,
                // not in the caller.
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException("请检查默认配置");
                    }
                });
            }
        }
    }

    public static String buildSIndexReport() {
        // Every declared field must be a static int. Otherwise field.get(null) or the cast throws
        // outside the IllegalAccessException catch.
        Field[] indexes = SIndexCodes.class.getDeclaredFields();
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < indexes.length; i++) {
            Field field = indexes[i];
            field.setAccessible(true);
            try {
                int value = (Integer) field.get(null);
                list.add(value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // For field values 3 and 1 the output is "\n1:<value>\n3:<value>\n", sorted ascending.
        Collections.sort(list);
        stringBuilder.append("\n");
        for (int i = 0; i < list.size(); i++) {
            int key = list.get(i);
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(SdkHelper.getSIndexValue(key));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    public static String buildSDebugReport() {
        // Mirrors buildSIndexReport for DebugCodes, using the debug index lookup, whose valid
        // range ends at 24.
        Field[] indexes = SIndexCodes.DebugCodes.class.getDeclaredFields();
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < indexes.length; i++) {
            Field field = indexes[i];
            field.setAccessible(true);
            try {
                int value = (Integer) field.get(null);
                list.add(value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(list);
        stringBuilder.append("\n");
        for (int i = 0; i < list.size(); i++) {
            int key = list.get(i);
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(SdkHelper.getSDebugIndexValue(key));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
    /**
     * True only when the config names a package, has a version name and a positive version code,
     * and that package differs from the context's. For example, "a.b" against "a.c" with version
     * code 1 gives true.
     */
    public static boolean isPackageMismatch(Context context, RequestConfig requestConfig) {
        if (context != null && requestConfig != null) {
            String pkg = context.getPackageName();
            String adpkg = requestConfig.getPackageName();
            int versionCode = requestConfig.getVersionCode();
            String versionName = requestConfig.getVersionName();
            if(!TextUtils.isEmpty(adpkg)&&!TextUtils.isEmpty(versionName)&&versionCode>0&&!pkg.equals(adpkg)){
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to data source 100. Error code 5004 or 102006, or a message containing
     * "102006", counts as a limit. For example, code 0 with message "err 102006" gives true, while
     * the same error from source 200 gives false.
     */
    public static boolean isRequestLimitError(ADError error){
        int source = error.getDataSource();
        int errorCode = error.getErrorCode();
        String errMessage = error.getErrorMessage();
        if(source == 100){
            if (errorCode == 5004 || errorCode == 102006) {
                return true;
            }

            if(!TextUtils.isEmpty(errMessage)){
                if(errMessage.contains("102006")){
                    return true;
                }
            }
        }

        return false;
    }
}
