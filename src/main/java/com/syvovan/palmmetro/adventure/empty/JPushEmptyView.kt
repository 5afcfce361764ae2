/*
 * View contract for the push-tap activity, adding nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.adventure.empty

import com.seldarel.commonlib.mvp.ViewTemplate

interface JPushEmptyView : ViewTemplate{
}
