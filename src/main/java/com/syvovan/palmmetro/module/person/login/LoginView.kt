/*
 * Callback surface the login presenter uses to update the code button, its countdown text and the
 * phone field.
 */
package com.syvovan.palmmetro.module.person.login

import com.seldarel.commonlib.mvp.ViewTemplate

interface LoginView : ViewTemplate {

    fun updateGetValidateStatus(canGetValidate: Boolean)

    fun updateGetValidateText(text: String)

    fun updateGetValidateBtnUI()

    fun setLastLoginPhone(lastLoginPhone: String)

}
