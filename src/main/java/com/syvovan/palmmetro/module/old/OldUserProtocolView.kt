/*
 * Callback the protocol presenter uses once the agreement request succeeds.
 */
package com.syvovan.palmmetro.module.old

import com.seldarel.commonlib.mvp.ViewTemplate

interface OldUserProtocolView : ViewTemplate {

    fun agreeView()

}
