/*
 * Marker view contract for the order list, adding nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.order

import com.seldarel.commonlib.mvp.ViewTemplate

interface OrderListView: ViewTemplate
