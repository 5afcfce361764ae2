/*
 * Chained builder for posting a notification: the setters store values and return this, with title
 * and content defaulting to the app name. sendNotify builds a Notification from those values and
 * posts it under the given id. On Android 8.0 and later each build also creates a channel with the
 * given id and the current channelName, at default importance, with lights, vibration,
 * do-not-disturb bypass and secret lock-screen visibility.
 */
package com.syvovan.palmmetro.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build

import com.syvovan.palmmetro.R

class NotificationUtil(val context: Context) {

    /**
     * Tap and dismiss intents are optional and attached only when they have been set.
     */
    private var pendingIntent: PendingIntent? = null
    private var deleteIntent: PendingIntent? = null

    private var channelName = "channelName"

    private var title: String = context.getString(R.string.app_name)
    private var content: String = context.getString(R.string.app_name)

    /**
     * Fetched on first use, so building the util does not touch the system service.
     */
    private val mNotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * 移除通知
     */
    fun removeNotify(notificationId: Int) {
        // Cancels the notification posted by sendNotify with the same id.
        mNotificationManager.cancel(notificationId)
    }

    fun setChannelName(channelName: String): NotificationUtil {
        this.channelName = channelName
        return this
    }

    fun setTitle(title: String): NotificationUtil {
        this.title = title
        return this
    }

    fun setContent(content: String): NotificationUtil {
        this.content = content
        return this
    }

    fun setPendingIntent(intent: PendingIntent): NotificationUtil {
        this.pendingIntent = intent
        return this
    }

    fun setDeleteIntent(intent: PendingIntent): NotificationUtil {
        this.deleteIntent = intent
        return this
    }

    fun sendNotify(notificationId: Int, channelId: String) {
        val builder = getNotificationBuilder(channelId)
        val notification: Notification = builder.build()
        mNotificationManager.notify(notificationId, notification)
    }

    private fun getNotificationBuilder(channelId: String): Notification.Builder {
        // setAutoCancel removes the notification once it is tapped.
        val builder = Notification.Builder(context)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLights(Color.GREEN, 3000, 3000) //闪灯
            .apply {
                pendingIntent?.let { setContentIntent(it) }
                deleteIntent?.let { setDeleteIntent(it) }
            }

        // android 8.0 需要设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder's channel id must match the channel created below, or the notification
            // has no channel to post to.
            builder.setChannelId(channelId)
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
            // Android keeps the first settings of an existing channel id, so later changes here do
            // not alter an already created channel.
            val channel = NotificationChannel(
                channelId,
                channelName,
                importance
            )

            channel.setBypassDnd(true)
            channel.canBypassDnd() //可否绕过，免打扰模式
            channel.lockscreenVisibility =
                Notification.VISIBILITY_SECRET //锁屏界面不显示通知
            channel.shouldShowLights()
            channel.enableLights(true) //闪光灯闪烁
            channel.canShowBadge() //桌面Launcher消息角标
            //震动设置
            channel.enableVibration(true)
            channel.audioAttributes //获取系统通知响铃声音配置

            channel.group //获取通知渠道组

            //创建通知渠道
            mNotificationManager.createNotificationChannel(channel)
        }
        return builder
    }
}
