/*
 * Callbacks the award presenter drives: deliver the final award text, and show the recommended
 * awards.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.award

import com.seldarel.commonlib.mvp.ViewTemplate

interface InputInviteAwardView: ViewTemplate {

    fun setAwardToResult(input: String)

    fun updateRecommendUI(data: MutableList<String>)
}
