/*
 * Implements the UMeng service interface by handing each call to a local helper or to the UMeng
 * SDK. share picks a sharer class by the integer type and gives it the single shareListener, which
 * shows a toast for the outcome. login builds a new LoginHelper for each call.
 * onShareActivityResult passes the host activity's result to UMShareAPI. The pause and resume
 * hooks go to MobclickAgent.
 */
package com.syvovan.umlibrary.component

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.syvovan.umlibrary.login.LoginHelper
import com.syvovan.umlibrary.share.item.ShareCopy
import com.syvovan.umlibrary.share.item.ShareQQ
import com.syvovan.umlibrary.share.item.ShareSina
import com.syvovan.umlibrary.share.item.ShareWeChat
import com.syvovan.umlibrary.share.item.ShareWeChatMoment
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.service.UMengComponentService
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class UMengComponentServiceImpl : UMengComponentService {

    /**
     * Type codes matched by share; callers pass them as plain Ints.
     */
    companion object {
        const val TYPE_WECHAT = 0
        const val TYPE_WECHAT_MOMENT = 1
        const val TYPE_QQ = 2
        const val TYPE_SINA = 3
        const val TYPE_COPY = 4
    }

    /**
     * One listener per instance, reused by every share. onStart is empty, so a toast appears only
     * on success, cancel or error.
     */
    val shareListener = object :UMShareListener{
        override fun onResult(p0: SHARE_MEDIA?) {
            ToastUtil.showMessage("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtil.showMessage("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtil.showMessage("分享失败")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }
    }

    override fun statistics(id: String, map: HashMap<String, String>?) {
        StatisticsManager.statistics(id, map)
    }

    override fun login(activity: Activity, type: Int, listener: OnUMengLoginListener) {
        LoginHelper(activity, type, listener).login()
    }

    override fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String, bitmap: Bitmap?, type: Int) {

        // A type outside 0 to 4 matches no branch, so nothing is shared and no toast appears.
        when (type) {
            // 微信
            TYPE_WECHAT -> {
                // Every sharer takes imageUrl before url, the reverse of this method's parameter
                // order.
                ShareWeChat().goToShare(activity, title, content, imageUrl, url, shareListener,bitmap)
            }
            // 朋友圈
            TYPE_WECHAT_MOMENT -> {
                ShareWeChatMoment().goToShare(activity, title, content, imageUrl, url, shareListener,bitmap)
            }
            // QQ
            TYPE_QQ -> {
                ShareQQ().goToShare(activity, title, content, imageUrl, url, shareListener,bitmap)
            }
            // 微博
            TYPE_SINA -> {
                ShareSina().goToShare(activity, title, content, imageUrl, url, shareListener,bitmap)
            }
            // 复制链接
            TYPE_COPY -> {
                ShareCopy().goToShare(activity, title, content, imageUrl, url, shareListener,bitmap)
            }
        }
    }

    override fun onShareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * MobclickAgent expects this from the activity's onPause, paired with onStatisticsResume from
     * onResume.
     */
    override fun onStatisticsPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    override fun onStatisticsResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

}
