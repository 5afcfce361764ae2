package com.syvovan.palmmetro.service.adventure.request

/**
 * 获取可以自动加好友的用户列表
 */
class GetAutoFriendListRequest {
}
