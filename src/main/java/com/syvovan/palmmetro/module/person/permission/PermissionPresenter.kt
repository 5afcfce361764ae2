/*
 * A presenter with no logic of its own, tied to PermissionView through the base class.
 */
package com.syvovan.palmmetro.module.person.permission

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class PermissionPresenter(view: PermissionView) : AbstractPresenter<PermissionView>(view) {
}
