/*
 * Writes each upload progress value into a number extra on the message content, overwriting the
 * previous value stored under the same key.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import cn.jpush.im.android.api.callback.ProgressUpdateCallback
import cn.jpush.im.android.api.model.Message

//上传进度回调，把进度记录到消息内容的扩展字段
class MessageProgressCallback(
    private val message: Message,
) : ProgressUpdateCallback() {

    override fun onProgressUpdate(percent: Double) {
        message.content.setNumberExtra("MSG_CONTENT_PARAM_PERCENT_UPLOAD", percent)
    }

}
