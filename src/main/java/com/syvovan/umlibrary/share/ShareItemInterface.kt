/*
 * Describes one share target: its display name, its drawable resource id, and goToShare, which
 * sends the content to that target.
 */
package com.syvovan.umlibrary.share

import android.app.Activity
import android.graphics.Bitmap
import com.umeng.socialize.UMShareListener

interface ShareItemInterface {
    /**
     * 分享的板块名称
     */
    fun getShareName(): String

    /**
     * 分享的板块的图片
     */
    fun getSharePic(): Int

    /**
     * 分享方法
     */
    fun goToShare(activity: Activity, title: String, content: String, picUrl: String, shareUrl: String, listener: UMShareListener, bitmap: Bitmap?)
}
