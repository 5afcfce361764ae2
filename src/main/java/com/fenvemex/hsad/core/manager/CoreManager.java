/*
 * Bootstraps the ad SDK once per process: the first init call stores the application context and
 * later calls return immediately. Setup runs in a fixed order, logging and storage paths first,
 * then error reporting, config, version-upgrade cleanup, the package-added receiver, data and
 * download managers, tracking and the third-party ad SDK. Deferred manager work runs on a
 * background thread seven seconds later. Static getters also supply the ad-network app ids,
 * falling back to built-in constants when none were set through setGDTCSJ.
 */
package com.fenvemex.hsad.core.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.mma.mobile.tracking.api.Countly;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientConfig;
import com.ellaza.ads.client.AdClientContext;
import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.constants.AdConstants;
import com.fenvemex.hsad.core.databases.cache.UrlRecordDao;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.receiver.PackageAddedReceiver;
import com.fenvemex.hsad.core.ui.FileUtil;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hslog.HSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class CoreManager {

    /**
     * Set to true only when config.ini contains advTest=yes.
     */
    public static boolean sVTest = false;
    public static HSLog sLog;
    public static Context sContext;

    private static String mGdtAppId;
    private static String mCsjAppId;
    private static final String APPID_GDT = "YOUR_GDT_APP_ID";
    private static final String APPID_CSJ = "YOUR_CSJ_APP_ID";


    public void init(Context context, String appNumber, String channelCode) {
        // The check and assignment run under one lock, so among concurrent first calls only one
        // goes on to initialise.
        synchronized (CoreManager.class) {
            if (sContext != null) {
                return;
            }
            sContext = context.getApplicationContext();
        }
        // sLog and sContext must both be set before initStoreDirectory, which uses them in its
        // fallback path.
        sLog = new HSLog(3, 60, "1.6.1.210625");
        initStoreDirectory();

        ErrorReporter.getInstance().install();

        SdkConfig lSdkConfig = SdkConfig.getInstance();
        lSdkConfig.setAppId(appNumber);
        lSdkConfig.setChannel(channelCode);

        //读取上一次初始化的数值
        int curVersionCode = lSdkConfig.getCurLibVersionCode();
        // A stored code below 60 triggers one upgrade; on a first install the stored code is
        // presumably 0, so onUpgrade runs once and later inits skip it.
        int newVersionCode = 60;
        if (newVersionCode > curVersionCode) {
            lSdkConfig.setCurLibVersionCode(newVersionCode);
            onUpgrade(curVersionCode, newVersionCode);
        }

        // Must follow initStoreDirectory, which sets LIB_VERSION_NAME.
        createNoMedia(AdConstants.LIB_VERSION_NAME);

        registerReceiver();

        final DataManager instance = DataManager.getInstance();
        instance.init();

        final DownloadManager2 downloadManager = DownloadManager2.getInstance();
        downloadManager.init();

        new Thread() {

            public void run() {
                try {
                    // An interrupted sleep is only printed and the delayed tasks run anyway.
                    Thread.sleep(7 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                instance.doDelayTask();
                downloadManager.doDelayTask();
            }
        }.start();


        String appId = lSdkConfig.getAppId();
        String channel = lSdkConfig.getChannel();

        // Missing ids are only logged; initialisation carries on.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            Log.e("HSSdk init exception", "appNumber=" + appId + ",channelCode=" + channel);
        }

        Countly.sharedInstance().init(sContext, "");

        initCSJSdk(sContext);
    }

    private void registerReceiver() {
        IntentFilter lIntentFilter = new IntentFilter();
        // PACKAGE_ADDED broadcasts carry a package: URI, so without this scheme the filter would
        // match none of them.
        lIntentFilter.addDataScheme("package");
        lIntentFilter.setPriority(Integer.MAX_VALUE);
        lIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        sContext.registerReceiver(new PackageAddedReceiver(), lIntentFilter);
    }

    private void createNoMedia(String assetPath) {
        try {
            File nomedia = new File(assetPath, ".nomedia");
            // A .nomedia file tells the media scanner to skip the download folder; it is created
            // once along with its directories.
            if (!nomedia.exists()) {
                FileUtil.prepareDir(assetPath);
                File mkdir = new File(assetPath);
                mkdir.mkdirs();
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
    }

    private void onUpgrade(int curVersionCode, int newVersionCode) {
        try {
            Logger2.info(curVersionCode + "upgrade" + newVersionCode);
            UrlRecordDao urlRecordDao = new UrlRecordDao();
            urlRecordDao.deleteAll();
        } catch (Exception e) {
            // Failures are only logged so an upgrade problem never stops init.
            Logger2.error(e);
        }
    }

    private void initStoreDirectory() {
        AdConstants.LIB_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileInputStream reader = null;
        FileOutputStream writer = null;
        try {
            File homedir = new File(AdConstants.LIB_BASE_PATH + "/hsad/prop/");
            homedir.mkdirs();
            File propertiesFile = new File(homedir, "config.ini");

            // An empty file is created if missing so the load below always has something to read.
            if (!propertiesFile.exists()) {
                propertiesFile.createNewFile();
            }
            reader = new FileInputStream(propertiesFile);

            Properties properties = new Properties();
            properties.load(reader);
            if (properties.containsKey("advTest")) {
                String advTest = (String) properties.get("advTest");
                if (advTest != null && advTest.equals("yes")) {
                    sVTest = true;
                }
            }

            // Opening for append fails when external storage is not writable, which sends control
            // to the catch and switches the base to internal storage.
            writer = new FileOutputStream(propertiesFile, true);
        } catch (Exception e) {
            AdConstants.LIB_BASE_PATH = sContext.getFilesDir().getAbsolutePath();
            sLog.i("init sdk", "filesDir");
        }
        finally {
            try {
                reader.close();
                writer.close();
            } catch (Exception ex) {
            }
        }
        // For example, external root /storage/emulated/0 gives base /storage/emulated/0/hsad/ and
        // config file /storage/emulated/0/hsad/prop/config.ini.
        AdConstants.LIB_BASE_PATH = AdConstants.LIB_BASE_PATH + "/hsad/";

        // Downloads always go to internal storage, whichever base was chosen above.
        AdConstants.LIB_VERSION_NAME = sContext.getFilesDir().getAbsolutePath() + "/hsad/down/";
        AdConstants.LIB_FILE_NAME = AdConstants.LIB_BASE_PATH + "prop/config.ini";
    }


    public static void setGDTCSJ(String gdtAppId, String csjAppId) {
        // Empty arguments are ignored so an earlier id is kept.
        if (!TextUtils.isEmpty(gdtAppId)) {
            mGdtAppId = gdtAppId;
        }

        if (!TextUtils.isEmpty(csjAppId)) {
            mCsjAppId = csjAppId;
        }
    }

    public static String getGDTAppId() {
        if (TextUtils.isEmpty(mGdtAppId)) {
            mGdtAppId = APPID_GDT;
        }
        return mGdtAppId;
    }
    public static String getGDTAppId(String _appId) {
        // A null or one-character id, such as "7", falls back to the configured or built-in GDT
        // id.
        if(_appId==null||_appId.length()<=1){
            return getGDTAppId();
        }
        return _appId;
    }

    public static String getCSJAppId() {
        // Lazily fills in the built-in id, so this never returns empty.
        if (TextUtils.isEmpty(mCsjAppId)) {
            mCsjAppId = APPID_CSJ;
        }
        return mCsjAppId;
    }

    private void initCSJSdk(Context context) {
        String appName = "";
        try {
            // A missing label resource or failed lookup leaves the app name empty and init
            // continues.
            appName = context.getResources().getString(context.getApplicationInfo().labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TTAdSdk.init(
                context,//上下文
                new TTAdConfig.Builder()
                        .appId(getCSJAppId())//应用id
                        .useTextureView(false)//使用TextureView控件播放视频
                        .appName(appName)//应用名称
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true)//是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                        .debug(false)//调试日志
                        .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程
                        .build());
    }



    public static void initYYHYSdk() {
        // Initialises the loader only if the client context is not already ready; it uses
        // sContext, so it must run after init.
        if (!AdClientContext.isRealy()) {
            AdClientConfig config = new AdClientConfig.Builder()
                    .build();
            ADLoader.init(sContext, config);
        }
    }

    public static String getYYHYAppId() {
        return "YOUR_YYHY_APP_ID";
    }
}
