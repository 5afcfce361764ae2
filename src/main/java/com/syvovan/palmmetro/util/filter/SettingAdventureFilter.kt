/*
 * Puts two gates in front of an intent: the login check first, then whether the adventure setting
 * has been done, opening the setting screen with the push extra when it has not.
 */
package com.syvovan.palmmetro.util.filter

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.module.adventure.old.setting.AdventureSettingActivity
import com.seldarel.commonlib.utils.intent.IvyIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * 职业设定过滤器
 */
class SettingAdventureFilter: IvyIntentFilter {

    override fun doInFilter(intent: SmartIntent): Boolean {
        // A logged-out user goes to login, not to the setting screen.
        if(LoginIntentFilter().doInFilter(intent)){
            return true
        }

        if(UserManager.getInstance().judgeHasSettingAdventure()){
            return false
        }

        val context = intent.context
        val extra = intent.getString("PARAM_PUSH_EXTRA")
        AdventureSettingActivity.startActivity(context,extra?:"")
        return true
    }
}
