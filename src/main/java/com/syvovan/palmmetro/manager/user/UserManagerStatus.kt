/*
 * Links the shared user session to the rest of the app. Logging in stores the user, sends a local
 * login broadcast and a web refresh broadcast, logs in to chat and updates the bug report id. Each
 * exit path logs out of chat, clears the user, opens MainActivity with an operation code and sends
 * a local logout broadcast. Screens follow these changes by registering a LoginStatusReceiver,
 * which passes both actions to an OnLoginStatusListener. One lazily built instance is reached
 * through instance or getInstance().
 */
package com.syvovan.palmmetro.manager.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.main.MainActivity
import com.seldarel.web.WebPresenterImpl

class UserManagerStatus {

    companion object {

        private val userManagerStatus: UserManagerStatus by lazy { UserManagerStatus() }

        val instance: UserManagerStatus
            /**
             * The JVM name is changed because the default getter name would clash with the
             * explicit getInstance() function below.
             */
            @JvmName("instanceValue") get() = userManagerStatus
        fun getInstance(): UserManagerStatus = userManagerStatus

        private const val BOARD_CAST_ACTION_LOGIN = "BOARD_CAST_ACTION_LOGIN"
        private const val BOARD_CAST_ACTION_LOGOUT = "BOARD_CAST_ACTION_LOGOUT"

        private fun sendLoginBoardCast() {
            val intent = Intent()
            intent.action = BOARD_CAST_ACTION_LOGIN
            LocalBroadcastManager.getInstance(App.instance.application).sendBroadcast(intent)
            // 发送通知webview登录成功状态并刷新
            WebPresenterImpl.sendRefreshBroadcast(App.instance.application)
        }

        private fun sendLogoutBoardCast() {
            val intent = Intent()
            intent.action = BOARD_CAST_ACTION_LOGOUT
            LocalBroadcastManager.getInstance(App.instance.application).sendBroadcast(intent)
        }

        /**
         * The receiver only gets in-process broadcasts from this manager, and it must be
         * unregistered later with the same object.
         */
        fun registerLoginStatusReceiver(receiver: LoginStatusReceiver, context: Context) {
            val filter = IntentFilter()
            filter.addAction(BOARD_CAST_ACTION_LOGIN)
            filter.addAction(BOARD_CAST_ACTION_LOGOUT)
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        }

        fun unRegisterLoginStatusReceiver(receiver: LoginStatusReceiver, context: Context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }


    fun isLogin(): Boolean = UserManager.instance.isLogin()

    /**
     * The user is stored before the broadcast is sent, so listeners run after the session is
     * updated.
     */
    fun login(userBean: User) {
        UserManager.instance.loginSuccess(userBean)
        sendLoginBoardCast()
        // 聊天
        ChatHelper.login()
        // 更新bug上报的用户id
        App.instance.updateBugReportId()
    }

    /****
     * 退出到登录页面
     */
    fun exit(context: Context) {
        // 退出聊天
        ChatHelper.logout()
        UserManager.instance.exit()
        MainActivity.startActivity(context, oper = -100)
        sendLogoutBoardCast()
    }

    fun exitAndApp(context: Context) {
        ChatHelper.logout()
        UserManager.instance.exit()
        // Runs the same sequence as exit, but passes -200 to MainActivity instead of -100.
        MainActivity.startActivity(context, oper = -200)
        sendLogoutBoardCast()
    }

    /**
     * exit runs first, so the user is cleared and the logout broadcast is sent before MainActivity
     * starts with -100.
     */
    fun exitAndLogin(context: Context) {
        // 退出当前账号
        exit(context)
        // 登录到新账号
        MainActivity.startActivity(context, oper = -100)
    }


    open class LoginStatusReceiver(private val onLoginStatusListener: OnLoginStatusListener) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // If intent is null, the safe call makes both checks false and no callback runs; the
            // two checks are independent ifs.
            if (BOARD_CAST_ACTION_LOGIN == intent?.action) {
                onLoginStatusListener.onLogin()
            }
            if (BOARD_CAST_ACTION_LOGOUT == intent?.action) {
                onLoginStatusListener.onLogout()
            }
        }
    }

    interface OnLoginStatusListener {
        fun onLogin()
        fun onLogout()
    }

}
