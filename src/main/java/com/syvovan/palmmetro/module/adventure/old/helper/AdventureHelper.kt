/*
 * Keeps per-user adventure setup state in Preference delegates whose keys embed the current user
 * id: whether the sex setting step is done, and a saved nickname. Each method builds a fresh
 * delegate on every call, so the key follows whichever user is current at that moment.
 */
package com.syvovan.palmmetro.module.adventure.old.helper

import android.text.TextUtils
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.app.App
import com.seldarel.commonlib.utils.sp.Preference

class AdventureHelper {

    companion object {

        fun settingSexFinish() {
            var settingSex by Preference(
                App.instance.application,
                "adventure_has_setting_sex_v2_${UserManager.instance.getUserId()}",
                false
            )
            // Assigning through the delegate writes the flag under the same key that
            // judgeHasSettingSex reads.
            settingSex = true
        }

        fun judgeHasSettingSex(): Boolean {
            val settingSex by Preference(
                App.instance.application,
                "adventure_has_setting_sex_v2_${UserManager.instance.getUserId()}",
                false
            )
            return settingSex
        }

        fun saveNickName(nickName: String) {
            var lastNickName by Preference(
                App.instance.application,
                "adventure_nickname_${UserManager.instance.getUserId()}",
                ""
            )
            lastNickName = nickName
        }

        fun getNickName(): String {
            val nickName by Preference(
                App.instance.application,
                "adventure_nickname_${UserManager.instance.getUserId()}",
                ""
            )
            // An empty stored nickname, whether never saved or saved as empty, falls back to the
            // account nickname from UserManager.
            return if (TextUtils.isEmpty(nickName)) UserManager.instance.getNickName()
            else nickName
        }

    }

}
