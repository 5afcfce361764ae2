/*
 * Shows a popup with a link to the full favorites list and two quick slots for favorite stations
 * of the current city. The init block loads favorites, resolves each to a MetroStat through
 * MetroStatDao, and stores the first two as view tags. onClick dismisses the popup, then opens a
 * tagged slot's station or, for an untagged slot, search.
 */
package com.syvovan.palmmetro.module.main

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.favorite.FavoriteActivity
import com.syvovan.palmmetro.module.search.main.SearchMainActivity
import com.syvovan.palmmetro.module.station.StationActivity
import com.syvovan.umlibrary.statistics.StatisticsManager

class MainFavoritePopWin constructor(private val context: Activity) : PopupWindow(context), View.OnClickListener {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_win_main_favorite, null)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_lookup).let {
            it.setOnClickListener(this)
        }

        val list = ArrayList<MetroStat>()
        // The count from hasComused is passed with 0 as the last two arguments of
        // findAllByCityTwo; each favorite is then matched to a station by city, data time and map
        // id.
        val notComusedNum = MetroFavoriteDao().hasComused(CityManager.getCityId())
        val listFav = MetroFavoriteDao().findAllByCityTwo(CityManager.getCityId(), 0, notComusedNum)
        listFav.forEach {
            val stat = MetroStatDao().findFirstByStatid(CityManager.getCityId(), CityManager.getMetroDataTime(), CityManager.getMapId(), it.statid)
            // Favorites with no matching station are skipped, so list can be shorter than listFav;
            // only its first two entries are shown.
            stat?.let { it1 -> list.add(it1) }
        }

        // Both slots get listeners even when empty; with one station found, ll_fav is tagged while
        // ll_fav1 stays untagged and leads to search.
        contentView.findViewById<View>(R.id.ll_fav).setOnClickListener(this)
        contentView.findViewById<View>(R.id.ll_fav1).setOnClickListener(this)
        if (list.size > 0) {
            contentView.findViewById<TextView>(R.id.tv_fav).let {
                it.text = list[0].statname
            }
            contentView.findViewById<View>(R.id.ll_fav).let {
                it.tag = list[0]
            }
        }
        if (list.size > 1) {
            contentView.findViewById<TextView>(R.id.tv_fav1).let {
                it.text = list[1].statname
            }
            contentView.findViewById<View>(R.id.ll_fav1).let {
                it.tag = list[1]
            }
        }
    }

    override fun onClick(v: View?) {
        // Every click dismisses first; a null view matches no branch and only closes the popup.
        dismiss()
        when (v?.id) {
            R.id.tv_lookup -> {
                FavoriteActivity.startActivity(context)
                StatisticsManager.eventCheckMyCollection()
            }
            R.id.ll_fav, R.id.ll_fav1 -> {
                // An empty slot (no tag) opens the search to add a common station
                if (v?.tag == null) {
                    StatisticsManager.eventClickByCollectionAddCommonStation()
                    SearchMainActivity.startActivityForResult(context, 1001)
                } else {
                    StatisticsManager.eventClickCollectionStation()
                    StationActivity.startActivity(context, (v.tag as MetroStat).statid)
                }
            }
        }
    }

}
