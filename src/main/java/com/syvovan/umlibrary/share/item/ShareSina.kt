/*
 * Shares a web link to Sina Weibo through UMeng's ShareAction, after confirming the Weibo client
 * is installed. shareUrl becomes a UMWeb carrying the title, the description and a thumbnail, and
 * the platform's response is delivered to the given UMShareListener.
 */
package com.syvovan.umlibrary.share.item

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.syvovan.umlibrary.R
import com.syvovan.umlibrary.share.ShareItemInterface
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareSina : ShareItemInterface {
    override fun getShareName() = "新浪"

    override fun getSharePic() = R.drawable.pic_loopview_cancel

    override fun goToShare(activity: Activity, title: String, content: String, picUrl: String, shareUrl: String, listener: UMShareListener, bitmap: Bitmap?) {
        // If Weibo is not installed, a toast is shown and the method returns early; the listener
        // hears nothing.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
            ToastUtil.showMessage("您还未安装新浪微博客户端")
            return
        }
        // Uses picUrl when it is non-empty, otherwise the bitmap. For example, picUrl "" with a
        // generated bitmap shares that bitmap as the thumbnail.
        val thumb = if (!TextUtils.isEmpty(picUrl)) UMImage(activity, picUrl)
        else UMImage(activity, bitmap)
        val web = UMWeb(shareUrl)
        web.title = title
        web.setThumb(thumb)
        web.description = content
        // The result of the share comes back later through listener, not as a return value.
        ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(listener).share()
    }
}
