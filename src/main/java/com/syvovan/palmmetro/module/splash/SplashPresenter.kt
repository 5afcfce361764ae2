/*
 * Runs the splash screen's startup flow: it chooses between the first-run UI and the ad UI, shows
 * the protocol and permission dialogs, requests runtime permissions, then opens the main page,
 * city selection or a pending push. Three preference-backed flags keep this progress across
 * launches: protocol accepted, permission dialog accepted and the guide version seen. The usual
 * order is getCitySetting, then the optional permission dialog, then getPermission. getPermission
 * calls goToMain and records the current version name.
 */
package com.syvovan.palmmetro.module.splash

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.adventure.JPushReceiver
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.module.main.MainActivity
import com.syvovan.palmmetro.module.person.permission.UserPermissionDialog
import com.syvovan.palmmetro.module.protocol.UserProtocolDialog
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity
import com.syvovan.palmmetro.service.metro.response.SplashInfo
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.web.WebActivity
import com.tbruyelle.rxpermissions2.RxPermissions

class SplashPresenter(view: SplashView) : AbstractPresenter<SplashView>(view) {
    /**
     * Read once from the view's bundle; when true, goToMain only finishes the activity.
     */
    val isAd = view.bundle.getBoolean("PARAM_IS_AD", false)
    /**
     * Persisted flag set when the user agrees to the protocol; getCitySetting skips the protocol
     * dialog once it is true.
     */
    private val userProtocolShowPreference: Preference<Boolean> = Preference(view.currentActivity, "user_Protocol_Show", false)
    var userProtocolShow by userProtocolShowPreference

    /**
     * Version name recorded after permissions are handled; initStatus shows the guide UI again
     * whenever it differs from the installed version.
     */
    private val showSplashGuideVersionPreference = Preference(view.currentActivity, "show_splash_guide_version", "")
    var showSplashGuideVersion by showSplashGuideVersionPreference


    /**
     * Set when the user agrees in the permission explanation dialog, so later runs go straight to
     * the runtime request.
     */
    private val showFirstUserPermissionsPreference = Preference(view.currentActivity, "show_first_permission", false)
    var showFirstUserPermissions by showFirstUserPermissionsPreference

    /**
     * Leaves the splash screen: an ad splash just closes, otherwise the main page
     * (or the city selection when no city is chosen yet) is opened.
     *
     * @param url page opened on top of the main page, if not empty
     */

    fun goToMain(url: String = "") {
        if (isAd) {
            view.currentActivity.finish()
        } else {
            // Without a chosen city, city selection starts with request code 1000 and the splash
            // is not finished.
            if (SelectCityActivity.hasSelectCity(view.currentActivity)) {
                // The main page starts first so the web page and push target open on top of it;
                // the splash finishes last.
                MainActivity.startActivity(view.currentActivity, getSchemeUri())
                if (url.isNotEmpty()) {
                    WebActivity.startActivity(view.currentActivity, url)
                }
                jumpPush()
                view.currentActivity.finish()
            } else {
                // has not select city
                SelectCityActivity.startActivity(view.currentActivity, 1000)
            }
        }
    }

    private fun jumpPush() {
        // A missing extra is treated like an empty one, so nothing is dispatched.
        val extra = view.bundle.getString("PARAM_PUSH_EXTRA") ?: ""
        if (TextUtils.isEmpty(extra)) {
            return
        }

        JPushReceiver.dealClickNotification(view.currentActivity, extra)
    }

    fun initStatus() {
        // A stored city id of 0 or a changed guide version shows the first-run UI; otherwise wifi
        // is opened and the ad UI gets a default SplashInfo.
        if (SharedPreferencesUtil.getCityId(currentActivity) == 0 || judgeHasNeedShowSplashGuide()) {
            // has no select city
            // show splash guide
            view.showUIStatus(true)
        } else {
            view.showUIStatus(false)
            openPeanutWifi()
            val info = SplashInfo()
            view.showAdUI(info)
        }
    }

    /**
     * need show splash guide
     */
    private fun judgeHasNeedShowSplashGuide(): Boolean {
        return showSplashGuideVersion != AppInfoUtils.getVersionName(view.currentActivity)
    }

    fun getCitySetting() {
        if (userProtocolShow) {
            getPermission()
        } else {
            // Agreeing records the protocol flag, then requests permissions or first shows the
            // permission dialog; disagreeing closes the splash.
            val userProtocolDialog = UserProtocolDialog.getInstance(object : UserProtocolDialog.Callback {
                override fun agree() {
                    userProtocolShow = true
                    if (showFirstUserPermissions) {
                        getPermission()
                    } else {
                        showFirstUserPermissionDialog()
                    }
                }

                override fun unAgree() {
                    view.currentActivity.finish()
                }
            })
            userProtocolDialog.show(view.currentActivity)
        }
    }

    fun showFirstUserPermissionDialog() {
        val userPermissionDialog = UserPermissionDialog.getInstance(object : UserPermissionDialog.Callback {
            override fun agree() {
                showFirstUserPermissions = true
                getPermission()
            }
        })
        userPermissionDialog.show(view.currentActivity)
    }

    @SuppressLint("CheckResult")
    fun getPermission() {
        RxPermissions(currentActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe {
                    // Read before initOnCreate runs, so the first-launch event is sent only when
                    // initialization had not happened yet.
                    val appFirstLauncher = App.getInstance().initOnCreateMethod
                    App.getInstance().initOnCreate()
                    if (!appFirstLauncher) StatisticsManager.appFirstLauncher()
                    goToMain()
                    showSplashGuideVersion = AppInfoUtils.getVersionName(view.currentActivity)// 版本号
                }
    }

    fun statisticScheme(uri: Uri?) {
        // Nothing is reported before app initialization; a null uri is reported with an empty url.
        if (!App.getInstance().initOnCreateMethod) return
        val url = uri?.toString() ?: ""
        StatisticsManager.appStart(url)
        if (uri == null) return
        // Only this exact scheme string also counts as a URL wake-up.
        if ("hskj://com.syvovan.palmmetro" == uri.toString()) {
            StatisticsManager.eventURLWakeApp()
        }
    }

    fun getSchemeUri(): Uri? {
        val uri = view.intentData
        if (uri != null) {
            return uri
        }

        return null
    }

    fun clickAD(shareUrl: String) {
        WebActivity.startActivityForResult(view.currentActivity, shareUrl, 1000)
    }

    /**
     * Created on first use; onDestroy also touches it, so it is created there if initStatus never
     * opened wifi.
     */
    private val wifiHelper by lazy { WifiHelper() }

    private fun openPeanutWifi() {
        wifiHelper.openWifiDirect()
    }


    override fun onDestroy() {
        super.onDestroy()
        wifiHelper.onDestroy()
    }

    fun updateBugReportId() {
        App.getInstance().updateBugReportId()
    }
}
