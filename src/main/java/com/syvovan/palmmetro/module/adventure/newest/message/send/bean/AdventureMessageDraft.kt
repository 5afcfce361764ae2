package com.syvovan.palmmetro.module.adventure.newest.message.send.bean

import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice

/**
 * 发奇遇消息的草稿，以JSON保存。
 * type：0 发贴，1 问答，2 邀请；data：该类型消息内容的JSON；pics：图片路径；voice：录音
 */
data class AdventureMessageDraft(
        var type: Int = 0,
        var data: String = "",
        var pics: List<String>? = null,
        var voice: SendMessageToAdventureVoice? = null
)
