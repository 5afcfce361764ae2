/*
 * View contract driven by POIInfoPresenter; it adds no members to ViewTemplate.
 */
package com.syvovan.palmmetro.module.station.periphery

import com.seldarel.commonlib.mvp.ViewTemplate

interface POIInfoView : ViewTemplate
