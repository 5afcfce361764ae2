/*
 * Marker view contract that declares no members beyond ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.user.change.nickname

import com.seldarel.commonlib.mvp.ViewTemplate

interface ChangeRemarkView: ViewTemplate {
}
