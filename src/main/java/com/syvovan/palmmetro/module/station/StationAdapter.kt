/*
 * Supplies a pager with fragments that were built in advance, plus tab titles matched to them by
 * position. titles needs at least as many entries as fragments, or getPageTitle throws for the
 * extra positions.
 */
package com.syvovan.palmmetro.module.station

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class StationAdapter(private val fragments: List<Fragment>, private val titles: List<String>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
