/*
 * Runs as a sticky background service that turns wifi and connectivity broadcasts into
 * deduplicated app-internal "network_change_state_action" broadcasts. It also samples ping
 * reachability, wifi signal strength and byte traffic on a dedicated HandlerThread and runs a
 * repeating location check for arrival at a chosen metro station. Sampling parameters come from a
 * saved NetConfig, and each loop reschedules itself on the shared handler only while its switch is
 * 1 and wifi is on and is metro wifi. Sliding windows of 0/1 samples are reduced to an exception
 * ratio that sets the broadcast state. Bound clients reach the public methods through
 * MsgBinder.getService().
 */
package com.fenvemex.connectsdk.component.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.fenvemex.connectsdk.ConnectSDK;
import com.fenvemex.connectsdk.SDKTools;
import com.fenvemex.connectsdk.bean.LocationInfo;
import com.fenvemex.connectsdk.bean.NetConfig;
import com.fenvemex.connectsdk.callback.RequestCallbackParams;
import com.fenvemex.connectsdk.component.Constants;
import com.fenvemex.connectsdk.db.DataTraffic;
import com.fenvemex.connectsdk.db.GreenDaoHelper;
import com.fenvemex.connectsdk.db.MetroStat;
import com.fenvemex.connectsdk.db.UploadLog;
import com.fenvemex.connectsdk.http.Logger;
import com.fenvemex.connectsdk.utils.SharedUtil;
import com.fenvemex.connectsdk.utils.ping.Ping;
import com.fenvemex.connectsdk.utils.ping.PingResult;
import com.fenvemex.connectsdk.utils.wifiutils.WifiAdmin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectSDKService extends Service {
    /**
     * Message codes for the four self-rescheduling loops that run on mHandler.
     */
    private static final int MONITORING_CONNECT = 0X123;
    private static final int MONITORING_SINGAL = 0X124;
    private static final int DATA_TRAFFIC_MONITORING = 0X125;
    private static final int WIFI_LIST_DATA_UPLOAD = 0X126;
    /**
     * Background looper thread; every periodic sample except the arrival timer runs here or in
     * threads started from here.
     */
    private StatsHandlerThread mStatsHandlerThread;
    /**
     * Bound to mStatsHandlerThread's looper in monitorStatus, so it is non-null only after that
     * call succeeds.
     */
    private Handler mHandler;
    private ServiceReceiver serviceReceiver;
    private Timer mTimer;
    private WifiAdmin mWifiAdmin;
    private GreenDaoHelper mGreenDaoHelper;
    /**
     * True once wifi association has been reported; it suppresses the 104/105 broadcast from
     * wifiOpen until wifi is closed.
     */
    private boolean isConnected;
    private boolean isClose;
    private long mCurrTime;
    /**
     * Start of the first traffic interval, taken from server time when the service object is
     * constructed; each traffic sample then moves it forward.
     */
    private long mLastTime = SDKTools.getInstance().getServerTime();
    private long mCurr;
    private long mLast;
    private WifiManager mWifiManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The ordering below matters: monitorStatus must create mHandler before startMonitoring
        // and startUploadAPData can queue messages on it, or both silently do nothing.
        mGreenDaoHelper = GreenDaoHelper.getInstance(this);
        mWifiAdmin = new WifiAdmin(this);
        initData();
        initReceiver();
        monitorStatus();
        startMonitoring();
        startUploadAPData();
        // Reads the saved config after the loops are already queued; the loops read the fields
        // again whenever they reschedule, so later samples pick up these values.
        getNetConfig();
        // Only assigned here; sendSingalInfo and the receiver call through it later.
        mWifiManager = (WifiManager) getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Copies the cached NetConfig strings into the sampling fields. Interval values are seconds
     * and are multiplied into milliseconds here; the field defaults are not multiplied. If no
     * config is saved nothing changes.
     */
    private void getNetConfig() {
        SharedUtil mSharedUtil = SharedUtil.getInstance(this);
        NetConfig netConfig = mSharedUtil.getObject("sp_net_config", NetConfig.class);
        if (netConfig != null) {
            try {
                // Assignments run in order, so a parse failure partway keeps the values already
                // parsed and leaves the rest at their previous values.
                m_c_switch = Integer.parseInt(netConfig.getM_c_switch());
                m_c_ping_count = Integer.parseInt(netConfig.getM_c_ping_count());
                m_c_sampling_mini_interval =
                        Integer.parseInt(netConfig.getM_c_sampling_nini_interval()) * 1000;
                m_c_sampling_max_count = Double.parseDouble(netConfig.getM_c_sampling_max_count());
                m_c_ping_time_threshold =
                        Integer.parseInt(netConfig.getM_c_ping_time_threshold());
                m_c_ping_lost_threshold =
                        Float.parseFloat(netConfig.getM_c_ping_lost_threshold());
                m_s_switch = Integer.parseInt(netConfig.getM_s_switch());
                m_s_sampling_mini_interval =
                        Integer.parseInt(netConfig.getM_s_sampling_mini_interval()) * 1000;
                m_s_sampling_max_count =
                        Integer.parseInt(netConfig.getM_s_sampling_max_count());
                m_s_calc_strenth_threshold_android =
                        Integer.parseInt(netConfig.getM_s_calc_strenth_threshold_android());
                m_s_calc_connect_threshold =
                        Double.parseDouble(netConfig.getM_s_calc_connect_threshold());
                SDKTools.infoLog("获取配置文件","转换配置文件");
            } catch (Exception e) {
                e.printStackTrace();
                SDKTools.errorLog("配置文件转换异常",e);
            }
        }
    }

    /**
     * The Handler is created on the thread running onCreate, so after 2000 ms the cached logs are
     * re-sent and a fresh config request is made on that thread.
     */
    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadCacheLog();
                ConnectSDK.getInstance().getNetConfig();
                Logger.e("延迟执行，获取数据");
            }
        }, 2000);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // A new binder per bind; its only job is handing back this service instance.
        return new MsgBinder();
    }


    /**
     * Broadcasts a state code: 101 wifi off, 102 wifi enabled, 103 associated (with SSID), 104 on
     * but not associated, 105 used instead of 104 when isXiaoMi() is true.
     */
    private void sendBradnCast(Context context, int type) {
        Intent intent = new Intent("network_change_state_action");
        // Restricting to this package keeps the state broadcast inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("current_network_state", type);
        try {
            if (type == 103) {
                intent.putExtra("current_wifi_ssid", mWifiAdmin.getConnectWifiSSID(this));
            }
            // Any failure, including reading the SSID, is swallowed and the broadcast is skipped.
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts 103 only on a transition into that state; repeated connectivity events leave
     * currentType at 103 without re-sending.
     */
    private void wifiOpenConnect() {
        // Association clears isClose so later disconnects can again report 104/105.
        if (currentType != 103) {
            Logger.e("状态---->已经关联wifi");
            sendBradnCast(this, 103);
            isConnected = true;
            isClose = false;
        }
        currentType = 103;
    }

    /**
     * Reports "on but not associated" only if wifi has not been reported closed since the last
     * association (wifiOpenConnect resets isClose) and no connect attempt is in progress. Devices
     * for which isXiaoMi() is true get 105 instead of 104.
     */
    private void wifiOpenNotConnect() {
        if (currentType != 104) {
            if (!isClose) {
                if (!SDKTools.getInstance().isConnectingWiFi()) {
                    if (SDKTools.getInstance().isXiaoMi()) {
                        sendBradnCast(this, 105);
                    } else {
                        sendBradnCast(this, 104);
                        Logger.e("状态---->wifi打开但未关联wifi");
                    }
                }
            }
        }
        currentType = 104;
    }

    /**
     * Called on the WIFI_STATE_ENABLED event; unlike wifiOpenNotConnect it is muted by isConnected
     * rather than isClose.
     */
    private void wifiOpen() {
        if (currentType != 102) {
            if (!isConnected) {
                if (!SDKTools.getInstance().isConnectingWiFi()) {
                    Logger.e("状态---->wifi打开未关联");
                    if (SDKTools.getInstance().isXiaoMi()) {
                        sendBradnCast(this, 105);
                    } else {
                        sendBradnCast(this, 104);
                    }
                }
            }
        }
        currentType = 102;
    }

    /**
     * Sets isClose, which mutes the 104 and 105 broadcasts from wifiOpenNotConnect until wifi is
     * associated again.
     */
    private void wifiClose() {
        // isConnected is cleared here so the next enable event may report 104/105 through
        // wifiOpen.
        if (currentType != 101) {
            Logger.e("状态---->wifi关闭");
            isClose = true;
            isConnected = false;
            sendBradnCast(this, 101);
        }
        currentType = 101;
    }


    /**
     * Re-sends each cached log on a worker thread so database reads and requests stay off the
     * calling thread.
     */
    private void uploadCacheLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UploadLog> caches = mGreenDaoHelper.getCacheLog();
                    // One malformed cached entry throws JSONException and ends the loop, so
                    // entries after it wait for the next call.
                    for (UploadLog cache : caches) {
                        ConnectSDK.getInstance().requestLogUploadCache(new JSONObject(cache.getLogData()),
                                cache);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Set on every timer tick and cleared when the timer is stopped or the destination is reached.
     */
    boolean isRunningTimer = false;

    /**
     * Starts a repeating check, first after 10 ms and then every 30 s, that asks for the current
     * location and broadcasts "arrive_station_notice_action" once close enough to the destination.
     * A second call cancels the previous timer first, so only one check runs at a time.
     */
    public void setArriveStation(final MetroStat station, final int distance) {
        ConnectSDK.getInstance().requestLogUpload("sdkdz_03", "收到APP传过来的目的地站点ID_" + station.getInfoname());
        SDKTools.infoLog("sdkdz_03", "收到APP传过来的目的地站点ID_" + station.getInfoname());
        // Candidate station records for the destination, fetched once; each tick compares the
        // location against all of them.
        final List<MetroStat> arrivenStation = mGreenDaoHelper.getArrivenStation(station);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRunningTimer = true;
                ConnectSDK.getInstance().getLocByILBS(new RequestCallbackParams() {
                    @Override
                    public void onResult(int requestKey, Object o) {
                        // Only callback key 3001 carries a LocationInfo; other keys are ignored.
                        if (requestKey == 3001) {
                            LocationInfo info = (LocationInfo) o;
                            if (info != null) {
                                for (int i = 0; i < arrivenStation.size(); i++) {
                                    if (arrivenStation.get(i).linecode == info.linecode) {
                                        // Within range means same line and rank difference of at
                                        // most distance, e.g. ranks 12 and 10 with distance 2
                                        // gives |2| <= 2, so the notice fires.
                                        if (Math.abs(arrivenStation.get(i).wrank - info.getWrank()) <= distance) {
                                            Intent intent = new Intent("arrive_station_notice_action");
                                            intent.putExtra("arrive_name", station.infoname);
                                            sendBroadcast(intent);
                                            // Cancels the timer so the notice is sent once per
                                            // call to setArriveStation; return stops checking
                                            // further candidates.
                                            mTimer.cancel();
                                            isRunningTimer = false;
                                            SDKTools.infoLog("到站提醒","获取位置成功");
                                            ConnectSDK.getInstance().requestLogUpload("sdkdz_05",
                                                    "(sdk本身计算符合提醒条件)当前位置ID与目的地ID差值为-" + distance);
                                            return;
                                        }
                                    }
                                }
                            }else {
                                SDKTools.infoLog("到站提醒","获取位置失败");
                            }
                        }
                    }
                });
            }
        }, 10, 30000);
    }

    /**
     * Cancelling does not interrupt a location request already in flight; its callback can still
     * run.
     */
    public void stopArriveStation() {
        if (mTimer != null) {
            mTimer.cancel();
            isRunningTimer = false;
        }
    }

    /**
     * Reports the flag set by the timer task, so it is false between setArriveStation and the
     * first tick.
     */
    public boolean checkArriveStationRunning() {
        return isRunningTimer;
    }


    private boolean singalState;//信号状态
    int rssi;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private boolean isStartMonitor = false;
    private String[] time = {"2017-10-01", "2017-10-02", "2017-10-03", "2017-10-04", "2017-10-05",
            "2017-10-06", "2017-10-07", "2017-10-08", "2017-10-09", "2017-10-10", "2017-10-11",
            "2017-10-12", "2017-10-13", "2017-10-14", "2017-10-15", "2017-10-16", "2017-10-17"};
    private String[] phone = {"13000000004", "13000000003", "13000000002", "13000000001", "13000000000"};

    /**
     * Creates the stats thread and the handler whose handleMessage drives all four loops. Each
     * loop posts its own next message, so stopping one means removing its pending message.
     */
    private void monitorStatus() {
        try {
            mStatsHandlerThread = new StatsHandlerThread();
            mStatsHandlerThread.start();
            mHandler = new Handler(mStatsHandlerThread.getLooper()) {
                public void handleMessage(Message msg) {
                    // The connect, signal and traffic loops run only while wifi is enabled and
                    // isMetroWiFi() is true; otherwise they stop (see else branch).
                    if (mWifiAdmin.wifiEnabled() && SDKTools.getInstance().isMetroWiFi()) {
                        switch (msg.what) {
                            case MONITORING_CONNECT:
                                // With the default switch 0 the connect loop ends on its first
                                // message and is not rescheduled until startMonitoring runs again.
                                if (m_c_switch == 1) {
                                    sendConnectInfo();
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(MONITORING_CONNECT,
                                                m_c_sampling_mini_interval);
                                    }
                                }
                                break;
                            case MONITORING_SINGAL:
                                if (m_s_switch == 1) {
                                    sendSingalInfo();
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(MONITORING_SINGAL,
                                                m_s_sampling_mini_interval);
                                    }
                                }
                                break;
                            case DATA_TRAFFIC_MONITORING:
                                //计算每次流量包含的时间
                                mCurr = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                                mCurrTime = SDKTools.getInstance().getServerTime();
                                long result = mCurr - mLast;
                                long timeResult = mCurrTime - mLastTime;
                                // A negative difference, as when the counters reset, is recorded
                                // as zero bytes.
                                if (result < 0) {
                                    result = 0;
                                }
                                DataTraffic mDataTraffic = new DataTraffic();
                                mDataTraffic.setTime(format.format(new Date(SDKTools.getInstance().getServerTime())));
                                // Example: a 10 s gap with 2097152 bytes is stored as connectTime
                                // 10, trafficCount 2097152.
                                int connectTime = (int) ((timeResult) / 1000);
                                // Samples are stored only for gaps of 1 to 60 seconds and at most
                                // 10485760 bytes; out-of-range samples are dropped but still
                                // advance the baseline.
                                if (connectTime > 0 && connectTime <= 60) {
                                    if (result <= 1024 * 1024 * 10) {
                                        mDataTraffic.setConnectTime(connectTime);//单位转为秒
                                        mDataTraffic.setTrafficCount(result);
                                        mDataTraffic.setPhone(SharedUtil.getInstance(ConnectSDKService.this).getUserPhone());
                                        mGreenDaoHelper.insertTraffic(mDataTraffic);
                                    }
                                }
                                // The baseline moves forward every time, even when the sample was
                                // not stored.
                                mLast = mCurr;
                                mLastTime = mCurrTime;
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(DATA_TRAFFIC_MONITORING, 10000);
                                }
                                break;
                            case WIFI_LIST_DATA_UPLOAD:
                                ConnectSDK.getInstance().uploadApData();
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(WIFI_LIST_DATA_UPLOAD, 300000);
                                }
                                break;
                        }
                    } else {
                        // AP data upload keeps its 5-minute cycle regardless of wifi state.
                        if (msg.what == WIFI_LIST_DATA_UPLOAD) {
                            ConnectSDK.getInstance().uploadApData();
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(WIFI_LIST_DATA_UPLOAD, 300000);
                            }
                        } else {
                            // Clearing isStartMonitor lets a later startMonitoring call queue the
                            // loops again.
                            isStartMonitor = false;
                            stopMonitoring();
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String delayTime;
    private boolean netWorkState;//网络连通状态

    /**
     * Pings the outer address on a new thread, adds two 0/1 samples to c_boxSize, and once the
     * window is full broadcasts whether the exception ratio is within m_c_ping_lost_threshold. The
     * synchronized keyword only covers starting the thread, not the work inside it.
     */
    private synchronized void sendConnectInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // m_c_ping_count is used as the timeout in seconds, e.g. 2 gives 2000 ms.
                    PingResult result = Ping.onAddress(Constants.OUTER_NET).setTimeOutMillis(m_c_ping_count * 1000).doPing();
                    if (result.isReachable) {
                        try {
                            // Fields 0 and 2 of the "/"-separated result are each compared with
                            // the threshold, giving two samples per ping; field 0 is also reported
                            // as the delay.
                            String[] timeArr = result.result.split("/");
                            delayTime = timeArr[0];
                            try {
                                if (Double.parseDouble(timeArr[0]) > m_c_ping_time_threshold) {
                                    c_boxSize.add(0);
                                } else {
                                    c_boxSize.add(1);
                                }
                                if (Double.parseDouble(timeArr[2]) > m_c_ping_time_threshold) {
                                    c_boxSize.add(0);
                                } else {
                                    c_boxSize.add(1);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unreachable ping counts as two failures and reports a delay of "999".
                        c_boxSize.add(0);
                        c_boxSize.add(0);
                        delayTime = "999";
                    }
                    // No broadcast until the window holds more than max-count samples; with max
                    // count 4 that is the third ping (sizes 2, 4, 6).
                    if (c_boxSize.size() <= m_c_sampling_max_count) {
                        return;
                    }
                    // Trims the oldest samples so the window returns to max count, e.g. size 6
                    // minus 4 equals 2 removes two from the head.
                    if (c_boxSize.size() - m_c_sampling_max_count == 2) {
                        c_boxSize.remove(0);
                        c_boxSize.remove(0);
                    } else if (c_boxSize.size() - m_c_sampling_max_count == 1) {
                        c_boxSize.removeFirst();
                    }

                    try {
                        // c_exceptionSzie is used only as a counter of zero samples; it is cleared
                        // after each evaluation.
                        for (Integer value : c_boxSize) {
                            if (value == 0) {           //计算盒子中异常数据的个数
                                c_exceptionSzie.add(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: 3 zeros in a window of 4 gives 0.75, which is within the default
                    // 0.8, so the state is good.
                    c_value = (double) c_exceptionSzie.size() / m_c_sampling_max_count;
                    String stateStr;
                    if (c_value <= m_c_ping_lost_threshold) {
                        stateStr = "Is Good!";
                        netWorkState = true;
                    } else {
                        stateStr = "too bad!";
                        netWorkState = false;
                    }
                    Logger.e("ping包数-->" + m_c_ping_count);
                    Logger.e("间隔时间-->" + m_c_sampling_mini_interval);
                    Logger.e("盒子大小-->" + c_boxSize.size());
                    Logger.e("超时阈值-->" + m_c_ping_time_threshold);
                    Logger.e("异常比值-->" + m_c_ping_lost_threshold);
                    Logger.e("异常个数-->" + c_exceptionSzie.size());
                    Logger.e("异常比例-->" + c_value);
                    Logger.e("延时时间-->" + delayTime);
                    Logger.e("网络状态-->" + stateStr);
                    Logger.e("-------------------");
                    c_exceptionSzie.clear();
                    Intent intent = new Intent("network_connect_action");
                    intent.putExtra("network_state", netWorkState);
                    intent.putExtra("network_delaytime", delayTime);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads wifi RSSI, keeps a window of 0/1 samples and broadcasts "network_signal_action" with
     * the state and RSSI once the window is over max count. Runs directly on the stats thread.
     */
    private void sendSingalInfo() {
        try {
            // If no info is available or the call fails, rssi keeps its previous value and that
            // value is sampled again.
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                rssi = wifiInfo.getRssi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A reading equal to the threshold counts as weak, e.g. -75 with the default -75 adds 0.
        if (rssi > m_s_calc_strenth_threshold_android) {
            m_boxSize.add(1);
        } else {
            m_boxSize.add(0);
        }
        // One sample per call, so with max count 3 the first broadcast comes on the fourth call,
        // after the oldest sample is dropped.
        if (m_boxSize.size() <= m_s_sampling_max_count) {
            return;
        }
        if (m_boxSize.size() > m_s_sampling_max_count) {
            m_boxSize.remove(0);
        }

        for (Integer value : m_boxSize) {
            if (value == 0) {       //计算数据都为0的个数
                m_exceptionSzie.add(0);
            }
        }
        // Example: 2 weak samples out of 3 gives about 0.667, within the default 0.8, so the
        // signal state is true.
        m_value = (double) m_exceptionSzie.size() / m_s_sampling_max_count;
        if (m_value <= m_s_calc_connect_threshold) {
            singalState = true;
        } else {
            singalState = false;
        }
        Logger.e("****************");
        Logger.e("间隔时间-->" + m_s_sampling_mini_interval);
        Logger.e("盒子大小-->" + m_boxSize.size());
        Logger.e("状态阈值-->" + m_s_calc_strenth_threshold_android);
        Logger.e("异常比值-->" + m_s_calc_connect_threshold);
        Logger.e("异常个数-->" + m_exceptionSzie.size());
        Logger.e("异常比例-->" + m_value);
        Logger.e("信号强度-->" + singalState);
        Logger.e("信号-->" + rssi);
        // Reset so the next call counts weak samples from scratch.
        m_exceptionSzie.clear();
        Intent intent = new Intent("network_singal_action");
        intent.putExtra("network_singal", singalState);
        intent.putExtra("network_rssi", rssi);
        sendBroadcast(intent);
    }

    /**
     * Connectivity sampling settings; getNetConfig overwrites them from the saved config.
     */
    private int m_c_switch = 0;  //是否开启上报功能[0,1]
    private int m_c_ping_count = 2;//ping包数量
    private int m_c_sampling_mini_interval = 20;//采样最小间隔
    private double m_c_sampling_max_count = 4;//采样个数
    private int m_c_ping_time_threshold = 500;//ping值超时阈值
    /**
     * Sliding window of ping samples, 1 within threshold and 0 over it or unreachable.
     */
    private LinkedList<Integer> c_boxSize = new LinkedList<>();//连通计算盒子
    private double c_value = 0;//连通计算比值
    private double m_c_ping_lost_threshold = 0.8;//异常比值
    private LinkedList<Integer> c_exceptionSzie = new LinkedList<>();//异常数据个数


    /**
     * Signal sampling settings, also overwritten by getNetConfig.
     */
    private int m_s_switch = 0;  //是否开启上报功能[0,1]
    private int m_s_sampling_mini_interval = 10;//采样最小间隔
    private int m_s_sampling_max_count = 3;//采样个数
    private int m_s_calc_strenth_threshold_android = -75;//信号强度阈值
    private double m_s_calc_connect_threshold = 0.8;//连通比值
    /**
     * Sliding window of signal samples, 1 above the RSSI threshold and 0 otherwise.
     */
    private LinkedList<Integer> m_boxSize = new LinkedList<>();//连通计算盒子
    private double m_value = 0;//连通比值
    private LinkedList<Integer> m_exceptionSzie = new LinkedList<>();//异常数据个数

    /**
     * Queues the traffic loop now and the connect and signal loops after 1 s; the isStartMonitor
     * guard prevents duplicate loops. mLast is reset to the current counter so the first traffic
     * sample measures almost nothing.
     */
    public void startMonitoring() {
        if (!isStartMonitor) {
            if (mHandler != null) {
                mCurr = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                mLast = mCurr;
                mHandler.sendEmptyMessage(DATA_TRAFFIC_MONITORING);
                mHandler.sendEmptyMessageDelayed(MONITORING_CONNECT, 1000);
                mHandler.sendEmptyMessageDelayed(MONITORING_SINGAL, 1000);
            }
            // Set even when mHandler is null, in which case nothing was queued and a later call
            // will not queue anything either.
            isStartMonitor = true;
        }
    }

    /**
     * Leaves WIFI_LIST_DATA_UPLOAD running; requires mHandler to be non-null.
     */
    private void stopMonitoring() {
        mHandler.removeMessages(DATA_TRAFFIC_MONITORING);
        mHandler.removeMessages(MONITORING_CONNECT);
        mHandler.removeMessages(MONITORING_SINGAL);
    }

    /**
     * Reloads the config and restarts the three monitoring loops so the new intervals and switches
     * take effect; the sliding windows keep their old samples.
     */
    public void updateNetConfig() {
        getNetConfig();
        stopMonitoring();
        isStartMonitor = false;
        startMonitoring();
    }

    /**
     * Starts the 5-minute AP upload cycle, which then reposts itself from handleMessage.
     */
    private void startUploadAPData() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WIFI_LIST_DATA_UPLOAD);
        }
    }

    /**
     * Last reported network state code, used to send each state broadcast only on a change; -1
     * makes the first event always report.
     */
    private int currentType = -1;

    /**
     * Listens for connectivity and wifi on/off changes for as long as the service lives; onDestroy
     * unregisters it.
     */
    private void initReceiver() {
        serviceReceiver = new ServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(serviceReceiver, filter);
    }

    /**
     * Tears down everything onCreate started: the receiver, the arrival timer, all queued handler
     * work and the stats thread.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(serviceReceiver);
        stopArriveStation();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mStatsHandlerThread != null) {
            mStatsHandlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * used.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * Named thread whose looper backs mHandler.
     */
    private class StatsHandlerThread extends HandlerThread {
        private StatsHandlerThread() {
            super("StatsHandlerThread");
        }
    }

    /**
     * Maps wifi and connectivity broadcasts onto the four state methods, which themselves drop
     * repeats.
     */
    public class ServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        wifiClose();
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // An enable event does not override an already reported association (103)
                        // or not-associated (104) state.
                        if (currentType != 104 && currentType != 103) {
                            wifiOpen();
                        }
                        break;
                }
            }
            // Wifi connected gives 103; any other case, including no active network, gives 104/105
            // if wifi is on and 101 if it is off. A connected network of another type changes
            // nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifiOpenConnect();
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (mWifiManager.isWifiEnabled()) {
                                wifiOpenNotConnect();
                            } else {
                                wifiClose();
                            }
                        }
                    } else {
                        if (mWifiManager.isWifiEnabled()) {
                            wifiOpenNotConnect();
                        } else {
                            wifiClose();
                        }
                    }
                } else {
                    if (mWifiManager.isWifiEnabled()) {
                        wifiOpenNotConnect();
                    } else {
                        wifiClose();
                    }
                }
            }
        }
    }

    /**
     * Lets bound clients call the public methods such as setArriveStation and updateNetConfig
     * directly on this instance.
     */
    public class MsgBinder extends Binder {
        public ConnectSDKService getService() {
            return ConnectSDKService.this;
        }
    }

}
