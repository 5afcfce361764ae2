/*
 * Starts the app's logging, ad and download libraries at startup, and pushes a personalised-ads
 * setting to both the ByteDance and GDT ad SDKs. init tags the log SDK with device and user
 * identifiers before starting it, then initialises HSSdk, the file downloader and the device-id
 * helper, all inside one try block. updatePersonalData wraps its value with getData before handing
 * it to TTAdSdk.
 */
package com.syvovan.ad

import android.app.Application
import cn.com.mma.mobile.tracking.api.Countly
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.syvovan.ad.helper.MiitHelper
import com.syvovan.ad.util.DeviceInfo
import com.syvovan.ad.util.SharedPreferencesUtil
import com.syvovan.commonmodel.manager.user.UserManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.fenvemex.hsad.HSSdk
import com.fenvemex.hslog.HSLog
import com.qq.e.comm.managers.setting.GlobalSetting
import java.net.Proxy
import org.json.JSONArray
import org.json.JSONObject

class AdSdK {

    fun init(application: Application, channel: String) {
        try {
            // Identifiers are stored as extras before HSLog.initSdk runs, so they are in place
            // when logging starts.
            HSLog.putExtra("deviceCode", DeviceInfo.getDeviceCode(application))
            HSLog.putExtra("imsi", DeviceInfo.getImsi(application))
            HSLog.putExtra("oaid", SharedPreferencesUtil.getOaid(application))
            HSLog.putExtra("vaid", SharedPreferencesUtil.getVaid(application))
            HSLog.putExtra("aaid", SharedPreferencesUtil.getAaid(application))
            HSLog.putExtra("mobile", UserManager.getInstance().mobile)
            HSLog.initSdk(application, application.packageName, channel)
            Countly.sharedInstance().setLogState(true)

            HSSdk.init(application, "YOUR_HS_APP_ID", channel)
            // Downloads use plain URL connections with 15-second connect and read timeouts and
            // bypass any system proxy.
            FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(
                    FileDownloadUrlConnection.Creator(
                        FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15000)
                        .readTimeout(15000)
                        .proxy(Proxy.NO_PROXY))
                )
                .commit()
            val miitHelper = MiitHelper(application)
            miitHelper.getDeviceIds(application)
        } catch (e: Exception) {
        }
    }

    fun updatePersonalData(data: String) {
        // The value is wrapped by getData, e.g. "1" becomes
        // [{"name":"personal_ads_type","value":"1"}].
        val config = TTAdConfig.Builder()
            .data(getData(data))
            .build()
        TTAdSdk.updateAdConfig(config)
        // Privacy agreement is set false only when data is exactly "0"; any other value, including
        // "1", counts as agreed.
        GlobalSetting.setAgreePrivacyStrategy("0" != data)
    }

    private fun getData(data: String): String {
        return try {
            val id = JSONObject()
            id.put("name", "personal_ads_type")
            id.put("value", data)
            val array = JSONArray()
            array.put(id)
            array.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
