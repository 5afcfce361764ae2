/*
 * Gives a view pager ready-built ListPoiFragment pages and their titles, matched by index. The
 * page count follows the fragment list, so the titles list must be at least as long.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class StationPeripheryAdapter(private val fragments: List<ListPoiFragment>,
                              private val titles: List<String>, fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): ListPoiFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
