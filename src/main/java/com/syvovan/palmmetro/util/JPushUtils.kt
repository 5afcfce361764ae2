/*
 * Collects four push tags (app version, current city id, channel name and a sex bucket) and sends
 * them to JPush together in one setTags call. Every value is read at call time.
 */
package com.syvovan.palmmetro.util

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.seldarel.commonlib.utils.AppInfoUtils

class JPushUtils {
    companion object {

        fun updateJPushTag() {

            val application = App.instance.getApplication() as Context

            // All four tags go in one call. A city id of 5 gives the tag cityId_5. The channel
            // name is added as it is, with no prefix.
            JPushInterface.setTags(
                application,
                0,
                mutableSetOf(
                    "version_${AppInfoUtils.getVersionName(application)}",
                    "cityId_${CityManager.getCityId()}",
                    App.instance.getChannelName(),
                    if (UserManagerStatus.instance.isLogin() && UserManager.instance.judgeHasSettingAdventure()) {
                        // Only a sex value of 1 gives usex_1; every other value, 0 included, gives
                        // usex_2. usex_0 is used only when the user is logged out or has no
                        // setting.
                        if (UserManager.instance.getSex() == 1) {
                            "usex_1"
                        } else {
                            "usex_2"
                        }
                    } else {
                        "usex_0"
                    }
                )
            )
        }

    }
}
