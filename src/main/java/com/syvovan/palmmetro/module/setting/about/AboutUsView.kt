package com.syvovan.palmmetro.module.setting.about

import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * The about page needs nothing beyond the base template.
 */
interface AboutUsView : ViewTemplate
