/*
 * Declares the callbacks a screen implements to show a list of recommended user tags and to add
 * one tag.
 */
package com.syvovan.palmmetro.module.person.user.change.tag

import com.syvovan.palmmetro.service.metro.response.UserRecommendTag
import com.seldarel.commonlib.mvp.ViewTemplate

interface ChangeUserTagView: ViewTemplate {

    fun updateTagUI(data: MutableList<UserRecommendTag>)

    fun addUserTag(userRecommendTag: UserRecommendTag)
}
