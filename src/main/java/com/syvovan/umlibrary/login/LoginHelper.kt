/*
 * Starts a third-party login through the UMeng share SDK and passes the user's profile to an
 * OnUMengLoginListener. login() first checks that the platform client is installed, then maps the
 * integer type to a SHARE_MEDIA and asks for the platform's user info. The SDK answers
 * asynchronously through OnGetInfoAuthListener, which forwards start, cancel and error events to
 * the listener and turns a completed result into a UMengUser. Only type 1 (WeChat) gets past the
 * checks; any other type returns without a toast or a callback.
 */
package com.syvovan.umlibrary.login

import android.app.Activity
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.helper.umeng.UMengUser
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginHelper(val activity: Activity, val type: Int, val listener: OnUMengLoginListener) {

    /**
     * Created on first access, which is the install check inside login(), so no SDK handle is
     * obtained before a login is attempted.
     */
    private val mUMShareAPI: UMShareAPI by lazy {
        UMShareAPI.get(activity)
    }

    fun login() {
        // isInstallApp returns true only for type 1 with WeChat installed; type 1 without WeChat
        // shows a toast first.
        if (!isInstallApp(type)) return
        val share_media: SHARE_MEDIA? = when (type) {
            1 -> SHARE_MEDIA.WEIXIN
            else -> null
        }
        if (share_media != null)
            getInfoFromThirdPart(share_media)
    }

    /**
     * 获取第三方平台信息
     * @type the platform such as [SHARE_MEDIA.QQ] [SHARE_MEDIA.SINA]
     */
    private fun getInfoFromThirdPart(type: SHARE_MEDIA) {
        // Nothing is returned here; the outcome arrives later on the OnGetInfoAuthListener
        // instance.
        mUMShareAPI.getPlatformInfo(activity, type, OnGetInfoAuthListener())
    }

    /**
     * 判断是否安装APP
     */
    private fun isInstallApp(type: Int): kotlin.Boolean {
        if (type == 1) {
            val isInstall = mUMShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)
            if (!isInstall) {
                ToastUtil.showMessage("请先安装微信客户端")
                return false
            } else {
                return true
            }
        } else {
            return false
        }
    }

    /**
     * Declared inner so its callbacks can reach the outer listener and type.
     */
    inner class OnGetInfoAuthListener : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) = listener.onStart()

        override fun onComplete(platform: SHARE_MEDIA?, action: Int, result: MutableMap<String, String>) {
            // If any of uid, name or iconurl is missing, this returns without calling the
            // listener, so the caller gets neither success nor error.
            val uid = result["uid"] ?: return
            val nickname = result["name"] ?: return
            val icon_url = result["iconurl"] ?: return
            deal(uid, nickname, icon_url)
        }

        private fun deal(uid: String, nickname: String, iconUrl: String) {
            // Passes the outer integer type (for example 1), not the SHARE_MEDIA value.
            listener.onSuccess(UMengUser(uid, nickname, iconUrl), type)
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) = listener.onCancel()

        /**
         * The message embeds the action code and the throwable's string form, for example
         * "(code:2-null)" when no throwable is given.
         */
        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) = listener.onError("第三方授权失败(code:$action-$t)")
    }

}
