/*
 * Collects a GIF sticker only after checking whether it is already in the collection. An existing
 * entry just shows a toast. Otherwise the GIF is collected by its imageId, and success or failure
 * is reported by toast.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.valnezo.sdk.visible.DTOutcomeListener
import com.valnezo.store.ValnezoStore
import com.valnezo.store.visible.callback.CollectionExistsCallback
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean
import com.seldarel.commonlib.utils.toast.ToastUtil

class CollectGifCallback(
    private val stickerBean: StickerBean
) : CollectionExistsCallback {

    override fun onSuccess(collectionIsExistent: Boolean) {
        if (collectionIsExistent) {
            ToastUtil.showMessage("你已经收藏过该表情")
        } else {
            ValnezoStore.collectGif(stickerBean.imageId, object : DTOutcomeListener {
                override fun onSuccess() {
                    ToastUtil.showMessage("收藏成功")
                }

                override fun onFailure(errorCode: Int, reason: String) {
                    ToastUtil.showMessage("收藏失败")
                }
            })
        }
    }

    /**
     * A failed existence check shows the same failure toast as a failed collect call, without the
     * error code.
     */
    override fun onFailure(errorCode: Int, reason: String) {
        ToastUtil.showMessage("收藏失败")
    }

}
