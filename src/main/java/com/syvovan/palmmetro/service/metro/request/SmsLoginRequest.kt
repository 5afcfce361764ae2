package com.syvovan.palmmetro.service.metro.request

/**
 * smscode defaults to an empty string, so a request can be built with only the phone number.
 */
data class SmsLoginRequest(
    val uphone:String,//	string		用户手机号	选填
    val smscode:String="",//	string		短信验证码	选填	464775
)
