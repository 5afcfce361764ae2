/*
 * Hosts a chat page in a WebView whose address is first fetched from a server, and lets that page
 * drive native audio recording, one-shot location lookup and file or camera pickers. initWebView
 * requests the page address, appends caller parameters to it and loads it. The page calls methods
 * on the object registered as "AndroidXM". Native results go back to the page as
 * loadUrl("javascript:holly...") calls made on the UI thread. Each picker stores its pending
 * ValueCallback in mUploadMessage or mUploadMessageForAndroid5 before starting an activity with
 * one of the request codes below, so whoever receives that activity result must answer the stored
 * callback through the getters. The constructor's context must be an Activity, and onDestory
 * releases the bridge, location listener and recorder.
 */
package com.torvovio.fast.hollyucjar;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMWebView extends WebView {

    /**
     * Request codes for the any-file and gallery chooser: the first goes with mUploadMessage
     * (older WebView callback) and the second with mUploadMessageForAndroid5.
     */
    public final static int FILECHOOSER_RESULTCODE = 0xffff;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 0xfffe;

    /**
     * Camera request codes: HTML_CAMERA and HTML_CAMERA_ANDROID_5 are used for video capture, and
     * the HTML_PHOTO_PICTURE pair for still photos. In each pair the _ANDROID_5 code belongs to
     * the Uri[] callback.
     */
    public final static int HTML_CAMERA = 0xfffb;
    public final static int HTML_CAMERA_ANDROID_5 = 0xfffa;
    public final static int HTML_PHOTO_PICTURE = 0xfffd;
    public final static int HTML_PHOTO_PICTURE_ANDROID_5 = 0xfffc;

    /**
     * Set by casting the constructor's context, so constructing this view with a non-Activity
     * context throws ClassCastException.
     */
    private Activity context;

    /**
     * Pending file result for the single-Uri chooser path. It is assigned right before a picker
     * activity starts and reset to null here only when launching the camera throws.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file result for the Uri[] chooser path used by onShowFileChooser, with the same
     * lifecycle as mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Created once in initLocation and reused for every getLocation call. onDestory nulls it,
     * which also makes later removal calls skip it.
     */
    private LocationManager mLocationManager;
    private MyLocationListener mLocationListener;
    private RecorderManager mRecorderManager;

    /**
     * At most one progress dialog is tracked; showProgress replaces it only when it is absent or
     * already hidden.
     */
    private ProgressDialog dialog;

    /**
     * Created in initView with no Looper argument, so it posts to the looper of the thread that
     * constructed the view. The init callbacks, upload callbacks and recording timer all run
     * there.
     */
    private Handler mHandler;
    /**
     * Recording timeout task. It is assigned once the recorder reports it is prepared, and only
     * its own run sets it back to null. recordStop and recordCancel test it before cancelling the
     * timer and finishing the recording.
     */
    private MyTimerTaskRunnable myTimerTaskRunnable;

    /**
     * Optional listener that receives the error code from MyWebViewClient.onReceivedError. When it
     * is null, errors are not forwarded.
     */
    private HtmlStateCallBack htmlStateCallBack;

    /**
     * Both constructors route through initView, so settings, bridge, permissions, location and
     * recorder are configured whichever way the view is inflated.
     */
    public XMWebView(Context context) {
        super(context);
        initView(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Removes the "AndroidXM" bridge and destroys the WebView first, then stops location updates
     * and cancels the recorder. Each of those two fields is nulled so a repeated call skips that
     * work.
     */
    public void onDestory() {
        this.removeAllViews();
        this.removeJavascriptInterface("AndroidXM");
        this.destroy();
        if (mLocationManager != null) {
            removeLocationUpdatesListener();
            mLocationManager = null;
        }
        if (mRecorderManager != null) {
            mRecorderManager.cancel();
            mRecorderManager = null;
        }
    }

    /**
     * Lets outside code replace the pending single-Uri callback, for example clearing it after
     * answering an activity result.
     */
    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
    }

    /**
     * Exposes the pending callbacks to code that handles the activity result for the request codes
     * above.
     */
    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return mUploadMessageForAndroid5;
    }

    /**
     * Invoked on mHandler's thread whenever the page address cannot be obtained: network failure,
     * a false "success", an empty "interface", or unparsable JSON.
     */
    public interface InitCallBack {
        void onInitFailure();
    }

    /**
     * Shows a non-cancelable progress dialog ("please wait"), then GETs a URL built from the
     * "hollyuc.url" system property (or its default), a fixed query, and accountId and chatId
     * appended as given. On success the JSON "interface" value becomes the page to load, with each
     * parameter entry appended as a query pair. Every outcome dismisses the dialog, and each
     * failure ends in callBack.onInitFailure.
     */
    public void initWebView(String accountId, String chatId, final Map<String, String> parameter,
                            final InitCallBack callBack) {
        showProgress("请稍后...", false);
        final String url = System.getProperty("hollyuc.url", "https://a1.chat-service.example") + "/commonInte?md5=YOUR_MD5_KEY" +
                "&flag=401&accountId=" + accountId + "&chatId=" + chatId;
        HttpUtils.getInstance().requestGet(url, new HttpUtils.HttpResponseCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // The response is handled after a 100 ms delay on mHandler rather than on the HTTP
                // callback's thread, because dismissing the dialog and calling loadUrl need the
                // view's thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        try {
                            JSONObject jsObje = new JSONObject(result);
                            // getBoolean and getString throw JSONException when the key is missing
                            // or has the wrong type, which the catch below turns into
                            // onInitFailure.
                            if (jsObje.getBoolean("success")) {
                                if (!TextUtils.isEmpty(jsObje.getString("interface"))) {
                                    String netPath = jsObje.getString("interface");

                                    if (parameter != null) {
                                        for (Map.Entry<String, String> entry : parameter.entrySet()) {
                                            if (netPath.contains("?")) {
                                                netPath += ("&" + entry.getKey() + "=" + entry.getValue());
                                            } else {
                                                netPath += ("?" + entry.getKey() + "=" + entry.getValue());
                                            }
                                        }
                                    }

                                    loadUrl(netPath);
                                } else {
                                    callBack.onInitFailure();
                                }
                            } else {
                                callBack.onInitFailure();
                            }
                        } catch (JSONException e) {
                            callBack.onInitFailure();
                        }

                    }
                }, 100);
            }

            @Override
            public void onFailure() {
                // Failure is posted with no delay, but it still goes through mHandler so the
                // dialog and callback are handled on the view's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        callBack.onInitFailure();
                    }
                });
            }
        });
    }

    /**
     * Receives the WebViewClient error code for a failed page load.
     */
    public interface HtmlStateCallBack {
        void onStateCallBack(int state);
    }

    public void setHtmlStateCallBack(HtmlStateCallBack htmlStateCallBack) {
        this.htmlStateCallBack = htmlStateCallBack;
    }

    /**
     * The order matters. context must be cast before the permission, location and recorder setup,
     * all of which use it. JavaScript must be enabled for the "AndroidXM" bridge and the
     * javascript: callbacks to work. LOAD_NO_CACHE makes every page load come from the network.
     */
    private void initView(Context context) {
        this.context = (Activity) context;

        mHandler = new Handler();

        initRequestPermissions();
        initLocation();
        initRecord();

        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBlockNetworkImage(false);

        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);

        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setDefaultFontSize(18);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new MyWebViewClient());
        addJavascriptInterface(new JavaScriptFunction(), "AndroidXM");

        // setWebContentsDebuggingEnabled exists only from API 19, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * On API 23+ asks for storage, microphone and camera permissions under request code 1.
     * Location permissions are not requested here; getLocation only checks them.
     */
    private void initRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            context.requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA},
                    1);
        }
    }

    private void initLocation() {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new MyLocationListener();
    }

    /**
     * The recorder is obtained with the directory <external storage>/<package name>/audio. Its
     * "prepared" event tells the page recording has started and arms a 60 000 ms timer that stops
     * and uploads the recording automatically.
     */
    private void initRecord() {
        mRecorderManager = RecorderManager.getInstance(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/audio");
        mRecorderManager.setOnAudioStateListener(new RecorderManager.AudioStateListener() {
            @Override
            public void wellPrepared() {
                // The prepared event may arrive off the UI thread, so the page call and timer
                // setup are posted to the view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordStart()");
                        myTimerTaskRunnable = new MyTimerTaskRunnable();
                        mHandler.postDelayed(myTimerTaskRunnable, 60000);
                    }
                });

            }
        });
    }

    /**
     * Fires 60 seconds after recording starts if recordStop or recordCancel has not removed it. It
     * clears the marker, tells the page recording stopped, and uploads the file.
     */
    private class MyTimerTaskRunnable implements Runnable {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    myTimerTaskRunnable = null;
                    loadUrl("javascript:hollyRecordStop()");
                    uploadRecord();
                }
            });
        }
    }

    /**
     * One-shot listener: the first fix is sent to the page as
     * hollyGetLocation('<longitude>','<latitude>'), longitude first, and updates are then removed.
     * A later fix arriving before removal would call the page again.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location location) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyGetLocation('" + location.getLongitude() + "','" + location.getLatitude() + "')");
                    removeLocationUpdatesListener();
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * removeUpdates is called only when CommonUtils.checkPermission accepts the location
     * permissions and the manager still exists (onDestory nulls it).
     */
    private void removeLocationUpdatesListener() {
        if (CommonUtils.checkPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
        }
    }

    /**
     * Reads the current file path before release, then posts the file to
     * "/open_platform/uploadVoiceFile" under the "hollyuc.im.url" property (or its default). A
     * JSON reply with "Succeed" true is reduced to VoiceUrl and VoiceTimelength, for example
     * hollyRecordUpload('{"VoiceUrl":"u","VoiceTimelength":"5"}'). A false flag, missing key, bad
     * JSON or network failure all call hollyRecordFailed with the upload-failed message.
     */
    private void uploadRecord() {
        final String recordFileUrl = mRecorderManager.getCurrentFilePath();
        mRecorderManager.release();

        HttpUtils.getInstance().upLoadFile(System.getProperty("hollyuc.im.url", "https://im.chat-service.example") + "/open_platform/uploadVoiceFile", recordFileUrl, new HttpUtils.HttpResponseFileCallback() {
            @Override
            public void onSuccess(final String result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsObje = new JSONObject(result);
                            if (jsObje.getBoolean("Succeed")) {
                                Map<String, String> values = new HashMap<>();
                                // An empty string from the server is stored as "", so both keys
                                // are always present in the object sent to the page.
                                values.put("VoiceUrl", TextUtils.isEmpty(jsObje.getString("VoiceUrl")) ? "" : jsObje.getString("VoiceUrl"));
                                values.put("VoiceTimelength",
                                        TextUtils.isEmpty(jsObje.getString("VoiceTimelength")) ? "" : jsObje.getString("VoiceTimelength"));

                                String resultJson = new JSONObject(values).toString();

                                loadUrl("javascript:hollyRecordUpload('" + new JSONObject(values) + "')");
                            } else {
                                loadUrl("javascript:hollyRecordFailed('上传失败')");
                            }
                        } catch (JSONException e) {
                            loadUrl("javascript:hollyRecordFailed('上传失败')");
                        }
                    }
                });

            }

            // Upload progress is not reported to the page.
            @Override
            public void onProcess(long tranferedNum, long totalNum) {

            }

            @Override
            public void onFailure() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordFailed('上传失败')");
                    }
                });

            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every navigation is loaded in this same view, and returning true stops the system from
         * handing the URL to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (htmlStateCallBack != null) {
                htmlStateCallBack.onStateCallBack(errorCode);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        // file upload callback for older WebView versions (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg, "");
        }

        // file upload callback for older WebView versions (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        // file upload callback for older WebView versions (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        // file upload callback (Android 5.0 (API level 21) --)
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // Returning true tells WebView the callback will be answered later, either by an
            // activity result or by a null value below.
            openFileChooserImplForAndroid5(filePathCallback, fileChooserParams);

            return true;
        }

        private void openFileChooserImpl(final ValueCallback<Uri> uploadMsg, String acceptType) {
            if (acceptType.startsWith("image")) {
                List<String> items = new ArrayList<>();
                items.add("图片");
                items.add("拍照");
                new ListViewDialog.Builder(context)
                        .setTitle("请选择以下操作")
                        .setDatas(items)
                        .setOnItemClickListener(new ListViewDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // Index 0 is the first dialog entry (gallery). It stores the
                                // callback and requests FILECHOOSER_RESULTCODE, so the picked
                                // content Uri comes back in the activity result.
                                if (index == 0) {
                                    mUploadMessage = uploadMsg;
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                    i.setType("image/*");
                                    context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                                } else if (index == 1) {
                                    // Both storage and camera permission are checked before
                                    // launching the camera. On denial a toast is shown and null is
                                    // passed so the page's file input is not left waiting.
                                    if (!CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        CommonUtils.showToast(context,"没有写入存储权限");
                                        uploadMsg.onReceiveValue(null);
                                        return;
                                    }
                                    if (!CommonUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                                        CommonUtils.showToast(context,"没有相机权限");
                                        uploadMsg.onReceiveValue(null);
                                        return;
                                    }
                                    try {
                                        mUploadMessage = uploadMsg;
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The photo is written to CommonUtils.getPhotoPicturePath
                                        // through a file Uri, so the result handler for
                                        // HTML_PHOTO_PICTURE must read that path. Any exception
                                        // from building the Uri or starting the camera resets the
                                        // pending callback and answers null.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CommonUtils.getPhotoPicturePath())));
                                        context.startActivityForResult(takePictureIntent, HTML_PHOTO_PICTURE);
                                    } catch (Exception e) {
                                        uploadMsg.onReceiveValue(null);
                                        mUploadMessage = null;
                                        CommonUtils.showToast(context, e.getMessage());
                                    }

                                }
                            }
                        })
                        .setOnFinishListener(new ListViewDialog.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                uploadMsg.onReceiveValue(null);
                            }
                        }).onCreate().show();


            } else if (acceptType.startsWith("video")) {
                List<String> items = new ArrayList<>();
                items.add("视频文件");
                items.add("录像");
                new ListViewDialog.Builder(context)
                        .setTitle("请选择以下操作")
                        .setDatas(items)
                        .setOnItemClickListener(new ListViewDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                if (index == 0) {
                                    mUploadMessage = uploadMsg;
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.addCategory(Intent.CATEGORY_OPENABLE);
                                    i.setType("video/*");
                                    context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                                } else if (index == 1) {
                                    if (!CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        CommonUtils.showToast(context,"没有写入存储权限");
                                        uploadMsg.onReceiveValue(null);
                                        return;
                                    }
                                    if (!CommonUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                                        CommonUtils.showToast(context,"没有相机权限");
                                        uploadMsg.onReceiveValue(null);
                                        return;
                                    }
                                    try {
                                        mUploadMessage = uploadMsg;
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        // EXTRA_VIDEO_QUALITY 1 asks for high quality, and
                                        // EXTRA_DURATION_LIMIT caps the clip at 30 seconds. The
                                        // result arrives under HTML_CAMERA.
                                        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                                        context.startActivityForResult(takePictureIntent, HTML_CAMERA);
                                    } catch (Exception e) {
                                        uploadMsg.onReceiveValue(null);
                                        mUploadMessage = null;
                                        CommonUtils.showToast(context, e.getMessage());
                                    }
                                }
                            }
                        })
                        .setOnFinishListener(new ListViewDialog.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                uploadMsg.onReceiveValue(null);
                            }
                        }).onCreate().show();
            } else {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        }

        private void openFileChooserImplForAndroid5(final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams.getAcceptTypes().length != 0) {
                    String acceptType = fileChooserParams.getAcceptTypes()[0];
                    if (acceptType.startsWith("image")) {
                        List<String> items = new ArrayList<>();
                        items.add("图片");
                        items.add("拍照");
                        new ListViewDialog.Builder(context)
                                .setTitle("请选择以下操作")
                                .setDatas(items)
                                .setOnItemClickListener(new ListViewDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        if (index == 0) {
                                            mUploadMessageForAndroid5 = uploadMsg;
                                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                            i.addCategory(Intent.CATEGORY_OPENABLE);
                                            i.setType("image/*");
                                            context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                                        } else if (index == 1) {
                                            if (!CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                CommonUtils.showToast(context,"没有写入存储权限");
                                                uploadMsg.onReceiveValue(null);
                                                return;
                                            }
                                            if (!CommonUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                                                CommonUtils.showToast(context,"没有相机权限");
                                                uploadMsg.onReceiveValue(null);
                                                return;
                                            }
                                            try {
                                                mUploadMessageForAndroid5 = uploadMsg;
                                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CommonUtils.getPhotoPicturePath())));
                                                context.startActivityForResult(takePictureIntent, HTML_PHOTO_PICTURE_ANDROID_5);
                                            } catch (Exception e) {
                                                uploadMsg.onReceiveValue(null);
                                                mUploadMessageForAndroid5 = null;
                                                CommonUtils.showToast(context, e.getMessage());
                                            }

                                        }
                                    }
                                })
                                .setOnFinishListener(new ListViewDialog.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        uploadMsg.onReceiveValue(null);
                                    }
                                }).onCreate().show();

                    } else if (acceptType.startsWith("video")) {
                        List<String> items = new ArrayList<>();
                        items.add("视频文件");
                        items.add("录像");
                        new ListViewDialog.Builder(context)
                                .setTitle("请选择以下操作")
                                .setDatas(items)
                                .setOnItemClickListener(new ListViewDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        if (index == 0) {
                                            mUploadMessageForAndroid5 = uploadMsg;
                                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                            i.addCategory(Intent.CATEGORY_OPENABLE);
                                            i.setType("video/*");
                                            context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                                        } else if (index == 1) {
                                            if (!CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                CommonUtils.showToast(context,"没有写入存储权限");
                                                uploadMsg.onReceiveValue(null);
                                                return;
                                            }
                                            if (!CommonUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                                                CommonUtils.showToast(context,"没有相机权限");
                                                uploadMsg.onReceiveValue(null);
                                                return;
                                            }
                                            try {
                                                mUploadMessageForAndroid5 = uploadMsg;
                                                Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                                                context.startActivityForResult(takePictureIntent, HTML_CAMERA_ANDROID_5);
                                            } catch (Exception e) {
                                                uploadMsg.onReceiveValue(null);
                                                mUploadMessageForAndroid5 = null;
                                                CommonUtils.showToast(context, e.getMessage());
                                            }
                                        }
                                    }
                                })
                                .setOnFinishListener(new ListViewDialog.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        uploadMsg.onReceiveValue(null);
                                    }
                                }).onCreate().show();
                    } else {
                        mUploadMessageForAndroid5 = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                    }
                } else {
                    mUploadMessageForAndroid5 = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                }
            }

        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread while loadUrl must run on the
     * UI thread, so bridge replies are posted to the view.
     */
    private void postLoadUrl(final String js) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    /**
     * Registered as "AndroidXM", so the page calls these as AndroidXM.recordStart() and so on.
     * Each reply goes back through a holly* JavaScript function.
     */
    private class JavaScriptFunction {

        /**
         * Checks microphone permission, then storage permission, then that external storage is
         * mounted, and reports the first failing check ("no recording permission", "no write
         * permission", "no memory card"). Success is not reported here: the page learns of it
         * through hollyRecordStart once the recorder's prepared event fires. A prepareAudio
         * exception releases the recorder and is reported as missing recording permission.
         */
        @JavascriptInterface
        public void recordStart() {
            Log.i("HollySDK", "开始录音");
            if (!CommonUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
                postLoadUrl("javascript:hollyRecordFailed('没有录音权限')");
                return;
            }

            if (!CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                postLoadUrl("javascript:hollyRecordFailed('没有写入权限')");
                return;
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    mRecorderManager.prepareAudio();
                } catch (Exception e) {
                    mRecorderManager.release();
                    postLoadUrl("javascript:hollyRecordFailed('没有录音权限')");
                }
            } else {
                postLoadUrl("javascript:hollyRecordFailed('当前暂无内存卡')");
            }
        }

        /**
         * Always tells the page recording stopped. The upload happens only if the timeout task was
         * armed, and removing that task first keeps the file from being uploaded a second time
         * when the 60 s timer would have fired.
         */
        @JavascriptInterface
        public void recordStop() {
            Log.i("HollySDK", "停止录音");
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyRecordStop()");

                    if (myTimerTaskRunnable != null) {
                        mHandler.removeCallbacks(myTimerTaskRunnable);
                        uploadRecord();
                    }
                }
            });
        }

        /**
         * Like recordStop, but it discards the recording through mRecorderManager.cancel instead
         * of uploading, again only when the timer was armed.
         */
        @JavascriptInterface
        public void recordCancel() {
            Log.i("HollySDK", "结束录音");
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:hollyRecordCancel()");

                    if (myTimerTaskRunnable != null) {
                        mHandler.removeCallbacks(myTimerTaskRunnable);
                        mRecorderManager.cancel();
                    }
                }
            });
        }

        /**
         * Picks the network provider over GPS among enabled providers and reports "no available
         * location provider" if neither is enabled. Location permission is checked after provider
         * selection. Updates are requested with 0 ms and 0 m thresholds, and the first fix is
         * delivered through MyLocationListener, which then unregisters. Any exception from the
         * request is reported as a location failure.
         */
        @JavascriptInterface
        public void getLocation() {
            String provider;
            List<String> providers = mLocationManager.getProviders(true);
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                postLoadUrl("javascript:hollyGetLocationFailed('没有可用的位置提供器')");
                return;
            }

            if (!CommonUtils.checkPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                postLoadUrl("javascript:hollyGetLocationFailed('没有定位权限')");
                return;
            }

            try {
                mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
            } catch (Exception e) {
                postLoadUrl("javascript:hollyGetLocationFailed('定位失败,可能没有定位权限')");

            }
        }
    }

    /**
     * An already-visible dialog is left unchanged, including its message, so overlapping calls
     * show only the first dialog.
     */
    protected void showProgress(String message, boolean cancelable) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setMessage(message);
            dialog.show();
        }
    }

    /**
     * Safe to call when no dialog exists or it is already hidden: the dismiss is skipped.
     */
    protected void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
