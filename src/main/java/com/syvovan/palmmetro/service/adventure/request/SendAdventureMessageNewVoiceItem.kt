/*
 * Holds a voice clip's vurl and its vsec length in immutable fields.
 */
package com.syvovan.palmmetro.service.adventure.request

class SendAdventureMessageNewVoiceItem(
    /// 语音地址
    val vurl: String,
    /// 语音时长
    val vsec: Int
)
