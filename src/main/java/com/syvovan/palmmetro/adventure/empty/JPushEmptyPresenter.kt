/*
 * Presenter for the push-tap activity, adding nothing to AbstractPresenter.
 */
package com.syvovan.palmmetro.adventure.empty

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class JPushEmptyPresenter(jPushView: JPushEmptyView) :
    AbstractPresenter<JPushEmptyView>(jPushView) {
}
