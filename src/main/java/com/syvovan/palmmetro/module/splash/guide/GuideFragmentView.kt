/*
 * View contract for the guide page. It declares nothing beyond ViewTemplate.
 */
package com.syvovan.palmmetro.module.splash.guide

import com.seldarel.commonlib.mvp.ViewTemplate

interface GuideFragmentView : ViewTemplate
