/*
 * Passed to deleteAccount. With no fields, every instance is interchangeable.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
//前端不要传参
class DeleteAccountRequest {
}
