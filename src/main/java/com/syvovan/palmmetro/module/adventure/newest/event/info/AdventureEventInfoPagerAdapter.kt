/*
 * Supplies the pages of the activity's info screen: getCount reports one page. Each page is an
 * AdventureEventInfoFragment for the given activity, built with isRecommend false and the host
 * callback.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * The activity id, title and callback are handed unchanged to every fragment that getItem creates.
 */
class AdventureEventInfoPagerAdapter(private val adventureActivityId: Int, private val adventureActivityTitle: String, val callback: AdventureEventInfoActivity.CallBack, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return AdventureEventInfoFragment.newInstance(adventureActivityId, adventureActivityTitle, false, callback)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if(position == 0){
            "推荐"
        }else{
            "最新"
        }
    }

    override fun getCount(): Int {
        return 1
    }
}
