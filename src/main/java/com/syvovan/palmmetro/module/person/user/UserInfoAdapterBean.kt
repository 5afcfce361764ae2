/*
 * Describes one profile row: its layout type, display texts and the action run when the row is
 * tapped.
 */
package com.syvovan.palmmetro.module.person.user

data class UserInfoAdapterBean(

    /**
     * 用于区分布局类型
     */
    val type: Int,

    /**
     * 名字，类型对应：OTHER
     */
    val name: String,

    /**
     * 内容，类型对应：HEAD,OTHER,SIGNATURE,NICKNAME
     */
    val value: String,

    /**
     * 点击条目时执行的操作
     */
    val deal: () -> Unit) {

    /**
     * Type ids; each must match an addItemType registration in UserInfoAdapter.
     */
    companion object {
        const val TYPE_HEAD = 0
        const val TYPE_SIGNATURE = 2
        const val TYPE_NICKNAME = 3
        const val TYPE_TAG = 4
        const val TYPE_OTHER = 1
        const val TYPE_LOGOUT = 5
    }
}
