package com.syvovan.palmmetro.module.adventure.newest.chat

/**
 * 聊天透传命令：type为命令种类，data为该种类的内容（fastjson按type再解析）
 */
class TransCommand() {

    companion object {
        /** 语音通话命令，data为VoiceCallCommand */
        const val TYPE_CALL = 1
    }

    var type: Int = 0

    var data: Any? = null

    /**
     * The empty primary constructor stays for fastjson. This one builds a command to send.
     */
    constructor(type: Int, data: Any?) : this() {
        this.type = type
        this.data = data
    }
}
