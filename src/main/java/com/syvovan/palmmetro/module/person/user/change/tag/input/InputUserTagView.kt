/*
 * View contract for the tag input screen; it declares no methods.
 */
package com.syvovan.palmmetro.module.person.user.change.tag.input

import com.seldarel.commonlib.mvp.ViewTemplate

interface InputUserTagView : ViewTemplate {

}
