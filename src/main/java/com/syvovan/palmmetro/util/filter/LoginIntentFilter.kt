/*
 * Lets an intent through only for a logged-in user; otherwise doInFilter opens the login screen
 * with the push extra and returns true to stop the intent.
 */
package com.syvovan.palmmetro.util.filter

import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.seldarel.commonlib.utils.intent.IvyIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent

class LoginIntentFilter: IvyIntentFilter{

    override fun doInFilter(intent: SmartIntent): Boolean {
        if(UserManagerStatus.getInstance().isLogin()){
            return false
        }

        val context = intent.context
        val extra = intent.getString("PARAM_PUSH_EXTRA")
        // A missing push extra is passed on as an empty string.
        LoginActivity.startActivity(context,extra?:"")
        return true
    }
}
