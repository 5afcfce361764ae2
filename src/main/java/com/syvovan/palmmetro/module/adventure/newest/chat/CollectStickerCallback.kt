/*
 * Collects a sticker only when the existence check says it is not yet collected, keyed by the
 * bean's content rather than an image id, with results shown as toasts.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.valnezo.sdk.visible.DTOutcomeListener
import com.valnezo.store.ValnezoStore
import com.valnezo.store.visible.callback.CollectionExistsCallback
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean
import com.seldarel.commonlib.utils.toast.ToastUtil

class CollectStickerCallback(
    private val stickerBean: StickerBean
) : CollectionExistsCallback {

    override fun onSuccess(collectionIsExistent: Boolean) {
        if (collectionIsExistent) {
            ToastUtil.showMessage("你已经收藏过该表情")
        } else {
            ValnezoStore.collectSticker(stickerBean.content, object : DTOutcomeListener {
                override fun onSuccess() {
                    ToastUtil.showMessage("收藏成功")
                }

                override fun onFailure(errorCode: Int, reason: String?) {
                    // Failure toasts append the numeric error code, so code 500 shows the failure
                    // text followed by 500; the nullable reason is not used.
                    ToastUtil.showMessage("收藏失败${errorCode}")
                }
            })
        }
    }

    override fun onFailure(errorCode: Int, reason: String?) {
        ToastUtil.showMessage("收藏失败${errorCode}")
    }

}
