package com.syvovan.palmmetro.module.setting.about

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

/**
 * The about page shows only local information, so there is nothing to load.
 */
class AboutUsPresenter(view: AboutUsView) : AbstractPresenter<AboutUsView>(view)
