package com.syvovan.palmmetro.module.person.setting

/**
 * 设置选项条目数据bean
 * ，如果需要在同意列表加载2种不同样式的UI，那么为了数据的绑定，一个可以用 type来标识不同类型
 * @property drawableRes Int
 * @property text String
 * @property picUrl String
 * @property type Int
 */
class SettingItemBean(
    val drawableRes: Int, val text: String,
    val type: Int = TYPE_ITEM, val picUrl: String = "",
    val method: () -> Unit
) {
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEAD = 1
    }
}
