/*
 * View contract for the plain message screen, adding no methods to ViewTemplate.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.normal

import com.seldarel.commonlib.mvp.ViewTemplate

interface SendAdventureMsgByNormalView : ViewTemplate
