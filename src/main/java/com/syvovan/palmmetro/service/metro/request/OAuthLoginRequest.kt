package com.syvovan.palmmetro.service.metro.request

/**
 * OAUTH2.0登陆接口
 * @property openid uid
 * @property nickname 用户昵称
 * @property faceurl 头像地址
 * @property stype 用户登录方式 1 微信登录， 2 QQ登录， 3 微博登录
 */
data class OAuthLoginRequest(
    val openid: String,
    val nickname: String,
    val faceurl: String,
    val stype: Int
) {
    /**
     * Values for stype, matching the documented login methods: 1 WeChat, 2 QQ, 3 Weibo.
     */
    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_QQ = 2
        const val TYPE_WEIBO = 3
    }
}
