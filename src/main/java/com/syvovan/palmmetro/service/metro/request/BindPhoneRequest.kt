/*
 * Request passed to bindPhone, carrying the phone number and its SMS code.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
data class BindPhoneRequest(val uphone:String,val smscode:String)
