/*
 * Supplies one fragment per entry in lines: the nearby page at position 0, the all-lines page at
 * 1, and a per-line page after that, each given isSelectMode. getCount uses the full list, so the
 * two front placeholders stand for the fixed pages.
 */
package com.syvovan.palmmetro.module.search.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.syvovan.commonmodel.model.MetroLine

class SearchLineFragmentAdapter : FragmentStatePagerAdapter {
    /**
     * Read only when getItem builds a fragment, so a change affects only pages created afterwards.
     */
    var isSelectMode = false
    val lines : MutableList<MetroLine>;
    constructor(list: MutableList<MetroLine>, fm : FragmentManager) :super(fm){
        lines = list
    }
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return NearbyStationFragment.newInstance(isSelectMode)
            1 -> return LineStationFragment.newInstance(isSelectMode)
            else -> return LineStationFragment.newInstance(lines[position],isSelectMode)
        }
    }

    override fun getCount(): Int {
        return lines.count()
    }

}
