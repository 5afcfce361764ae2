/*
 * Handles JPush callbacks: it stores the registration ID in shared preferences and turns a tapped
 * notification's extras JSON into navigation. Each tap is first reported to JPush and then routed.
 * Empty extras just bring the app up, and an app that fails the launch-and-setup check is started
 * through the splash launch with the extras. Otherwise dealClickNotification builds an intent for
 * the named activity. A failure inside dealClickNotification falls back to normalStartApp with no
 * extras.
 */
package com.syvovan.palmmetro.adventure

import android.app.Activity
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Parcelable
import android.text.TextUtils
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.palmmetro.adventure.component.AdventureComponentManager
import com.syvovan.palmmetro.adventure.component.PushBean
import com.syvovan.palmmetro.adventure.component.PushBeanParam
import com.syvovan.palmmetro.adventure.empty.JPushEmptyActivity
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.log.LogUtil

class JPushReceiver : JPushMessageReceiver() {
    private val tag = "jiguang"

    companion object {
        const val PARAM_PUSH_EXTRA = "PARAM_PUSH_EXTRA"

        /**
         * Null extras are passed on as an empty string.
         */
        fun launchApp(context: Context, extras: String?) {
            AdventureComponentManager.startSplashActivityWhenPush(context, extras?:"")
        }

        private fun moveAppToForeground(context: Context) {
            JPushEmptyActivity.startActivity(context)
        }

        private fun judgeAppIsRunningForeground(context: Context): Boolean {
            return ActivityManager.judgeAppInForeground()
        }

        private fun judgeAppHasStart(): Boolean {
            return ActivityManager.getActivityStackSize() > 0
        }

        fun judgeHasLaunchAppAndSettingCityFinish(context: Context): Boolean {
            return AdventureComponentManager.judgeHasLaunchAppAndSettingCityFinish(context)
        }

        /**
         * A non-empty activity stack counts as the app already running. It is then only brought
         * forward, and only if it is not in the foreground, and the extras are ignored. Otherwise
         * the app is launched through the splash path with the extras.
         */
        fun normalStartApp(context: Context, extras: String) {
            if (judgeAppHasStart()) {
                if (!judgeAppIsRunningForeground(context)) {
                    moveAppToForeground(context)
                }
            } else {
                launchApp(context, extras)
            }
        }

        /**
         * 解析推送数据并跳转到指定页面，遇到未知参数类型时不跳转
         */
        fun dealClickNotification(ctx: Context, extras: String) {
            try {

                // Prefers the current activity as the context the intent is started from, and uses
                // the given context when no activity is tracked.
                val context = ActivityManager.getCurrentActivity() ?: ctx

                // Empty extras open nothing and skip the fallback.
                if (TextUtils.isEmpty(extras)) return
                val smartIntent = SmartIntent(context)
                val pushBean = JSON.parseObject(extras, PushBean::class.java)
                // A blank versionCode means no minimum, and a non-numeric one throws into the
                // catch fallback. E.g. versionCode "120" with installed version 110 opens the app
                // without extras instead of the target page.
                val versionCode = if (TextUtils.isEmpty(pushBean.versionCode)) 0 else Integer.parseInt(pushBean.versionCode)
                if (versionCode != 0 && versionCode > AppInfoUtils.getVersionCode(context)) {
                    normalStartApp(context, "")
                    return
                }

                // Without a target class the app is only started, and the extras are passed on if
                // it is not yet running.
                if (TextUtils.isEmpty(pushBean.className)) {
                    normalStartApp(context, extras)
                    return
                }
                // initialize=false loads the class without running its static initializers.
                // asSubclass throws ClassCastException for a non-Activity class, which lands in
                // the catch fallback.
                smartIntent.setClass(Class.forName(pushBean.className!!.trim(), false, context.classLoader).asSubclass(Activity::class.java))

                if (!TextUtils.isEmpty(pushBean.params)) {
                    val params = JSON.parseArray(pushBean.params, PushBeanParam::class.java)
                    if (params != null) {
                        for (param in params) {
                            // An unknown type returns from the whole method, so nothing opens and
                            // no fallback runs. Number parse failures throw into the catch. Only
                            // the exact string "true" makes a boolean true.
                            when (param.type) {
                                "string" -> smartIntent.putString(param.key, param.value)
                                "int" -> smartIntent.putInt(param.key, Integer.parseInt(param.value))
                                "double" -> smartIntent.putDouble(param.key, java.lang.Double.parseDouble(param.value))
                                "float" -> smartIntent.putFloat(param.key, java.lang.Float.parseFloat(param.value))
                                "boolean" -> smartIntent.putBoolean(param.key, "true" == param.value)
                                "stringArrayList" -> {
                                    val list = JSON.parseArray(param.value, String::class.java)
                                    smartIntent.putStringArrayList(param.key, ArrayList<String>(list))
                                }
                                "parcelable" -> {
                                    // The Parcelable class comes from the param's own className,
                                    // and the value is parsed as JSON into it.
                                    val cls = Class.forName(param.className, false, context.classLoader).asSubclass(Parcelable::class.java)
                                    val bean = JSON.parseObject(param.value, cls) as Parcelable
                                    smartIntent.putParcelable(param.key, bean)
                                }
                                else -> return
                            }
                        }
                    }
                }

                // Either flag attaches the whole raw extras under PARAM_PUSH_EXTRA. If both are
                // set, the same value is written twice and both filters are added.
                if ("true" == pushBean.isNeedLogin) {
                    smartIntent.putString(PARAM_PUSH_EXTRA, extras)
                    smartIntent.addFilter(AdventureComponentManager.loginIntentFilter)
                }


                if ("true" == pushBean.isNeedSetAdventure) {
                    smartIntent.putString(PARAM_PUSH_EXTRA, extras)
                    smartIntent.addFilter(AdventureComponentManager.settingAdventureIntentFilter)
                }

                // Like the flags above, these apply only for the exact string "true", and both may
                // be set together.
                if ("true" == pushBean.isClearTop) {
                    smartIntent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                }


                if ("true" == pushBean.isSingleTop) {
                    smartIntent.addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                }

                smartIntent.go()
            } catch (e: Exception) {
                try {
                    // Falls back with the original context, not the current activity, and no
                    // extras. A second failure is swallowed so the log line below still runs.
                    normalStartApp(ctx, "")
                } catch (e: Exception) {
                }

                LogUtil.d("---极光推送点击转换数据异常-----$e", "jiguang")
            }
        }


    }

    /**
     * Writes under "pushid" in the "default" preferences only when the ID is non-empty, so a blank
     * ID never overwrites a stored one. apply() writes asynchronously.
     */
    private fun saveRegisterId(context: Context) {
        val sharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE)
        val registrationID = JPushInterface.getRegistrationID(context);
        if (!TextUtils.isEmpty(registrationID)) {
            sharedPreferences.edit().putString("pushid", registrationID).apply()
        }
    }

    override fun onRegister(context: Context, registerId: String) {
        super.onRegister(context, registerId)
        LogUtil.d("--极光推送注册成功-----registerId:${registerId}", tag)
        saveRegisterId(context)
    }

    override fun onConnected(context: Context, isConnect: Boolean) {
        super.onConnected(context, isConnect)
        // Re-saves the ID on each successful connect as well as on register.
        if (isConnect) {
            saveRegisterId(context)
            LogUtil.d("---极光推送连接成功-----registerId:${JPushInterface.getRegistrationID(context)}", tag)
        } else {
            LogUtil.d("---极光推送断开连接成功-----", tag)
        }

    }


    override fun onCommandResult(p0: Context, cmdMessage: CmdMessage) {
        super.onCommandResult(p0, cmdMessage)
        // Only non-zero error codes are logged.
        if (cmdMessage.errorCode != 0) {
            LogUtil.d("----极光注册失败-------${cmdMessage.msg}---${cmdMessage.errorCode}---${cmdMessage.extra}", tag)
        }
    }

    override fun onNotifyMessageArrived(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageArrived(p0, p1)
        LogUtil.d("---极光推送收到消息-----", tag)
    }

    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage)
        // The open is reported before any routing, so it is counted even when the extras are empty
        // or routing fails.
        JPushInterface.reportNotificationOpened(context, notificationMessage.msgId)
        LogUtil.d("---极光推送点击-----${notificationMessage.notificationExtras}", tag)
        // An empty object "{}" is treated like missing extras, and the statistics call below is
        // skipped for both.
        if (TextUtils.isEmpty(notificationMessage.notificationExtras) || notificationMessage.notificationExtras == "{}"){
            normalStartApp(context, notificationMessage.notificationExtras ?: "")
            return
        }
        //统计
        AdventureComponentManager.statisticsClickNotification(notificationMessage.notificationExtras)

        //如果开屏广告还没进行，改开屏进行，直接返回
        if (!judgeHasLaunchAppAndSettingCityFinish(context)) {
            // The tap goes to the splash launch with its extras instead of to
            // dealClickNotification.
            launchApp(ActivityManager.getCurrentActivity() ?: context, notificationMessage.notificationExtras)
            return
        }

        dealClickNotification(context, notificationMessage.notificationExtras)
    }
}
