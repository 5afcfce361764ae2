/*
 * Field-less request for getAdConfig. @Keep stops code shrinking from removing the class.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
class GetAdConfigRequest
