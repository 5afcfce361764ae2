package com.syvovan.palmmetro.module.adventure.newest.message.send.invite

/**
 * 邀请的地点：地点名与经纬度
 */
data class InviteLocation(
        val name: String,
        val latitude: Double,
        val longitude: Double
)
