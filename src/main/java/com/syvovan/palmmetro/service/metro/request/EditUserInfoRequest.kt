package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep
import com.syvovan.network.BaseRequest

/**
 * 个人信息编辑用到的
 */
@Keep
data class EditUserInfoRequest(
    var faceurl: String? = null,//头像
    var nickname: String? = null,// 昵称
    var sex:String? = null,
    val signature:String? = null,   //个人简介
    val mytag:String? = null,
    val facepics:String? = null,    //封面图
    val birthday:String? = null,    //生日
) : BaseRequest()
