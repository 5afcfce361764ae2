/*
 * The view contract for the permission screen, adding nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.permission

import com.seldarel.commonlib.mvp.ViewTemplate

interface PermissionView : ViewTemplate {
}
