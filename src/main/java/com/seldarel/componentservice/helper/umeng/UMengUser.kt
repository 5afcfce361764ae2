package com.seldarel.componentservice.helper.umeng

/**
 * 第三方授权得到的用户信息
 */
data class UMengUser(val uid: String, val name: String, val iconUrl: String)
