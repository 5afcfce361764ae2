/*
 * Presenter for the plain message fragment; it adds nothing to AbstractPresenter.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.normal

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class SendAdventureMsgByNormalPresenter(view : SendAdventureMsgByNormalView)
    : AbstractPresenter<SendAdventureMsgByNormalView>(view) {
}
