/*
 * Lets the presenter push profile rows and the album's image list to the screen.
 */
package com.syvovan.palmmetro.module.person.user

import com.seldarel.commonlib.mvp.ViewTemplate

interface UserInfoView : ViewTemplate {
    fun updateUI(list: List<UserInfoAdapterBean>)
    fun updateDrawPicView(showAlbum: List<String>)

}
