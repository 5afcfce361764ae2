/*
 * Presenter for the guide page. It adds nothing to AbstractPresenter beyond passing it the view.
 */
package com.syvovan.palmmetro.module.splash.guide

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class GuideFragmentPresenter(view: GuideFragmentView) : AbstractPresenter<GuideFragmentView>(view)
