/*
 * Supplies a fixed list of fragments to a view pager, one page per entry, and takes each page's
 * tab title from the titles list at the same index.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp

class SendAdventureMsgPagerAdapter(
        fm: FragmentManager
,val fragments: List<BaseFragmentTemp<*>>

,val titles:List<String>

) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are matched to pages by index, so titles must hold at least as many entries as
        // fragments.
        return titles[position]
    }

}
