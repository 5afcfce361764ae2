/*
 * Serves a fixed list of fragments to a pager as its pages, taking each page title from a parallel
 * list at the same index.
 */
package com.syvovan.palmmetro.module.selectcity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class SelectCityAdapter constructor(private val fragments: List<Fragment>, private val titles: List<String>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles needs at least as many entries as fragments, since getCount uses the fragments'
        // size.
        return titles[position]
    }
}
