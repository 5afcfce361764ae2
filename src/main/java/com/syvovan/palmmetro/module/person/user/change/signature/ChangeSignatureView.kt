/*
 * Marker contract for the signature screen that adds nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.user.change.signature

import com.seldarel.commonlib.mvp.ViewTemplate

interface ChangeSignatureView:ViewTemplate{
}
