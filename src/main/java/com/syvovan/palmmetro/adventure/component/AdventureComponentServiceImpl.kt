/*
 * The service object that AdventureApplication registers with the Router; judgeAnyWhere hands
 * notification data to JPushReceiver's click handling.
 */
package com.syvovan.palmmetro.adventure.component

import android.content.Context

import com.syvovan.palmmetro.adventure.JPushReceiver
import com.seldarel.componentservice.service.AdventureComponentService

class AdventureComponentServiceImpl: AdventureComponentService {

    override fun judgeAnyWhere(context: Context, data: String) {
        JPushReceiver.dealClickNotification(context, data)
    }

}
