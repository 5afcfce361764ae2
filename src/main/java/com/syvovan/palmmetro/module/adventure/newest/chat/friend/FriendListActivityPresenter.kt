/*
 * Gives FriendListActivity its list mode, read lazily once from the view's bundle under
 * PARAM_IS_FRIEND, defaulting to true.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class FriendListActivityPresenter(view: FriendListActivityView) : AbstractPresenter<FriendListActivityView>(view) {

    val isFriend: Boolean by lazy { view.bundle.getBoolean("PARAM_IS_FRIEND", true) }

}
