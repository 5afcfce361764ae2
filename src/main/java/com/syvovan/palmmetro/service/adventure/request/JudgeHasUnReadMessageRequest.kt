package com.syvovan.palmmetro.service.adventure.request

/**
 * 是否有未读消息
 */
class JudgeHasUnReadMessageRequest {
}
