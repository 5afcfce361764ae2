/*
 * Shares a web link to the WeChat moments feed through UMeng's ShareAction. It checks the client
 * with WEIXIN_CIRCLE, then builds a UMWeb from shareUrl, the title, the description and a
 * thumbnail. The platform's response goes to the passed UMShareListener.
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

class ShareWeChatMoment : ShareItemInterface {
    override fun getShareName() = "朋友圈"

    override fun getSharePic() = R.drawable.pic_loopview_cancel

    override fun goToShare(activity: Activity, title: String, content: String, picUrl: String, shareUrl: String, listener: UMShareListener, bitmap: Bitmap?) {
        // The install check queries WEIXIN_CIRCLE, but the toast names the WeChat client, since
        // the moments feed lives in that app; the listener is not called on this path.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ToastUtil.showMessage("您还未安装微信客户端")
            return
        }
        // A non-empty picUrl supplies the thumbnail; otherwise the bitmap argument does.
        val thumb = if (!TextUtils.isEmpty(picUrl)) UMImage(activity, picUrl)
        else UMImage(activity, bitmap)
        val web = UMWeb(shareUrl)
        web.title = title
        web.setThumb(thumb)
        web.description = content
        // Uses WEIXIN_CIRCLE rather than WEIXIN, which is the only difference in the share call
        // from ShareWeChat.
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(listener).share()
    }
}
