/*
 * View contract for FriendListActivity; it adds nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import com.seldarel.commonlib.mvp.ViewTemplate

interface FriendListActivityView : ViewTemplate {
}
