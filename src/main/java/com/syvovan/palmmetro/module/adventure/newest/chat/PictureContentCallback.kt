/*
 * Turns successfully created image content into a send message on the presenter's conversation and
 * posts the send to the presenter's handler.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import cn.jpush.im.android.api.content.ImageContent

//创建图片消息的回调函数
class PictureContentCallback(
    private val presenter: ChatPresenter,
) : ImageContent.CreateImageContentCallback() {

    override fun gotResult(result: Int, description: String?, imageContent: ImageContent?) {
        // Nothing is sent once the activity is destroyed, or when result is nonzero or the content
        // is null.
        if (!presenter.view.currentActivity.isDestroyed) {
            if (result == 0 && imageContent != null) {
                val message = presenter.conversation?.createSendMessage(imageContent)
                message?.let {
                    presenter.handler.post {
                        presenter.sendMessage(it)
                    }
                }
            }
        }
    }

}
