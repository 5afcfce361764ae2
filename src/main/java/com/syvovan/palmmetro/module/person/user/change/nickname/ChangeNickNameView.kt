/*
 * Marker contract for the nickname screen that adds nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.user.change.nickname

import com.seldarel.commonlib.mvp.ViewTemplate

interface ChangeNickNameView:ViewTemplate{
}
