package com.syvovan.palmmetro.module.main.popup

/** 首页功能类别 */
data class IndexFunctionBean(
    val id: Int,
    val text: String,
    val drawableId: Int,
) {

}
