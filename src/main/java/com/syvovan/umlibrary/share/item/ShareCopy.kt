/*
 * Provides a "copy" share target that puts the share link on the system clipboard instead of
 * sending it to an app. Only shareUrl is read. The title, content, picUrl and bitmap arguments are
 * ignored, and the UMShareListener is never called.
 */
package com.syvovan.umlibrary.share.item

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import com.syvovan.umlibrary.R
import com.syvovan.umlibrary.share.ShareItemInterface
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.umeng.socialize.UMShareListener

class ShareCopy : ShareItemInterface {
    override fun getShareName() = "复制"

    override fun getSharePic() = R.drawable.pic_loopview_cancel

    @Suppress("DEPRECATION")
    override fun goToShare(activity: Activity, title: String, content: String, picUrl: String, shareUrl: String, listener: UMShareListener, bitmap: Bitmap?) {
        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label "CopyUrl" names the clip entry. The text itself is just shareUrl, so an empty
        // shareUrl copies an empty string.
        val mClipData = ClipData.newPlainText("CopyUrl",shareUrl)
        clipboardManager.setPrimaryClip(mClipData)
        // The only feedback is this toast ("link copied"); no share callback follows.
        ToastUtil.showMessage("已复制链接")
    }
}
