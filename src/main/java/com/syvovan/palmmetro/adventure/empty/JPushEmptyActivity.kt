/*
 * Handles a tap on a push notification that arrived through a phone maker's push channel, then
 * closes this activity, which does no UI work of its own. setupView runs manufacturerPushClick and
 * then queues finish. The payload is read from the launching intent, counted as a click, parsed
 * into ManuFacturerPushBean, and its n_extras value is routed through JPushReceiver. That routing
 * is a plain app start when n_extras is empty, a launch when the app is not yet ready, and
 * otherwise direct handling plus a JPush open report.
 */
package com.syvovan.palmmetro.adventure.empty

import android.content.Context
import android.os.Handler
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.adventure.JPushReceiver
import com.syvovan.palmmetro.adventure.R
import com.syvovan.palmmetro.adventure.component.AdventureComponentManager
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.log.LogUtil

class JPushEmptyActivity :BaseActivityTemp<JPushEmptyPresenter>(),
    JPushEmptyView {
    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(JPushEmptyActivity::class.java)
                .go()
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_jpush_empty
    }
    override fun createPresenter(): JPushEmptyPresenter {
        return JPushEmptyPresenter(this)
    }
    override fun findViews() {
    }
    override fun isFullScreenAndHasStatusBar(): Boolean {
        return true
    }
    override fun setListeners() {
    }
    override fun setupView() {
        manufacturerPushClick()
        // Posting finish to the Handler instead of calling it directly lets the current setupView
        // callback return before the activity closes; manufacturerPushClick is synchronous, so its
        // routing has already been issued by then.
        Handler().post { finish() }
    }
    /**
     * 厂商点击通知后，通过厂商推送整条通知SDK获取并上报,操作恢复跳入主页面
     */
    fun manufacturerPushClick() {
        LogUtil.d("---------点击推送消息 厂商通道---click manufacturer Push")
        try {
            // The intent data URI takes priority; the "JMessageExtra" extra is read only when the
            // URI is missing or empty.
            var msgContent = intent.data?.toString() ?: ""
            if (TextUtils.isEmpty(msgContent)) {
                val xgExtras = intent.extras
                msgContent =
                    xgExtras?.getString("JMessageExtra") ?: ""
            }
            // With no payload from either source the method returns before the click is counted,
            // so nothing is reported.
            if (TextUtils.isEmpty(msgContent)) {
                return
            }
            //上报点击次数
            AdventureComponentManager.statisticsClickNotification(msgContent)
            //解析ManuFacturerPushBean
            val manuFacturerPushBean =
                JSON.parseObject(msgContent, ManuFacturerPushBean::class.java)
            //点击跳转逻辑
            val n_extras = manuFacturerPushBean.getN_extras()
            // An empty n_extras and the literal "{}" both mean there is no routing target, so the
            // app is just started normally and no JPush open report is sent.
            if (TextUtils.isEmpty(n_extras)||n_extras=="{}") {
                JPushReceiver.normalStartApp(this, n_extras)
                return;
            }
            //应用未启动或未完成城市设置时，拉起应用
            if (!JPushReceiver.judgeHasLaunchAppAndSettingCityFinish(this)) {
                JPushReceiver.launchApp(
                    ActivityManager.getCurrentActivity() ?: this,
                    n_extras
                )
            } else {//正常前台
                JPushReceiver.dealClickNotification(this, n_extras)
                // The JPush open report is sent only on this foreground branch, using the msg_id
                // and rom_type parsed from the payload.
                JPushInterface.reportNotificationOpened(
                    this,
                    manuFacturerPushBean.getMsg_id(),
                    manuFacturerPushBean.getRom_type()
                );//上报JPush厂商通道
            }
        } catch (e: Exception) {
        }
    }
}
