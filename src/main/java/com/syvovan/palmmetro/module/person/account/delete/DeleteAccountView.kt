/*
 * A marker contract that adds nothing beyond ViewTemplate.
 */
package com.syvovan.palmmetro.module.person.account.delete

import com.seldarel.commonlib.mvp.ViewTemplate

interface DeleteAccountView : ViewTemplate
