/*
 * Callbacks for a third-party login: start, success with the user, error message, or cancel.
 */
package com.seldarel.componentservice.helper.umeng

/**
 * 第三方登录结果回调
 */
interface OnUMengLoginListener {
    fun onStart()

    /**
     * @param type 登录方式，发起登录时传入的值原样带回
     */
    fun onSuccess(user: UMengUser, type: Int)

    fun onError(error: String)

    fun onCancel()
}
