/*
 * Pager adapter with four pages. Each page is a new conversion fragment that shares the one view
 * pool, and every tab shows the same title.
 */
package com.syvovan.palmmetro.module.person.integral

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.widget.RecyclerView

class IntegralVpAdapter(val pool: RecyclerView.RecycledViewPool, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * The position is ignored, so every page is built the same way.
     */
    override fun getItem(position: Int): Fragment {
        return IntegralConversionFragment.newInstance(pool)
    }

    override fun getCount(): Int {
        return 4
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "666"
    }
}
