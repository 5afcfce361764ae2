/*
 * Reads and flips the personal_ads_type preference, which is stored through the current activity
 * and defaults to true. setPersonalAds sends AdSdK "0" while the flag is true and "1" otherwise,
 * then saves the inverted flag, so the SDK sees the value from before the toggle.
 */
package com.syvovan.palmmetro.module.person.account

import com.syvovan.ad.AdSdK
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.seldarel.commonlib.utils.sp.Preference

class AccountPresenter(view: AccountView) : AbstractPresenter<AccountView>(view) {

     fun getPersonalAds(): Boolean {

        var personalAdsType by Preference(view!!.getCurrentActivity(), "personal_ads_type", true)

        return personalAdsType
    }

    fun setPersonalAds() {

        var personalAdsType by Preference(view!!.getCurrentActivity(), "personal_ads_type", true)

        val ads = AdSdK()
        ads.updatePersonalData(if (personalAdsType) "0" else "1")
        personalAdsType = !personalAdsType
    }
}
