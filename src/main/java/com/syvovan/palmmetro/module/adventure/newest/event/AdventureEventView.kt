/*
 * View contract for the event list presenter; it adds nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.adventure.newest.event

import com.seldarel.commonlib.mvp.ViewTemplate

interface AdventureEventView : ViewTemplate {
}
