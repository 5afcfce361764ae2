/*
 * View contract for the account screen, adding nothing beyond ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.account

import com.seldarel.commonlib.mvp.ViewTemplate

interface AccountView : ViewTemplate {
}
