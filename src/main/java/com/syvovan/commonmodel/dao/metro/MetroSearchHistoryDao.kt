/*
 * Keeps the station search history per city, where each entry is identified by cityid and statid.
 * judgeIsExist lets a caller choose between update and saving a new row. Reads return the newest
 * ten entries by date.
 */
package com.syvovan.commonmodel.dao.metro

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.MetroSearchHistory
import org.litepal.LitePal

class MetroSearchHistoryDao : BaseDao<MetroSearchHistory>() {
    /**
     * Rewrites every row with the same cityid and statid, including its date.
     */
    override fun update(bean: MetroSearchHistory) {
        bean.updateAll("cityid=" + bean.cityid + " and statid=" + bean.statid)
    }

    override fun delete(bean: MetroSearchHistory) {
        bean.delete()
    }

    override fun judgeIsExist(bean: MetroSearchHistory): Boolean {
        return LitePal.where("cityid=? and statid=?", bean.cityid.toString(), bean.statid.toString()).count(MetroSearchHistory::class.java) > 0
    }

    override fun findFirstData(): MetroSearchHistory {
        return MetroSearchHistory()
    }

    /**
     * Ordered newest first and capped at ten rows by "limit 0,10". For example, 14 stored entries
     * give the 10 most recent.
     */
    fun findByCityId(cityid: Int): List<MetroSearchHistory> {
        return LitePal.where("cityid=" + cityid + " order by date DESC limit 0,10").find(MetroSearchHistory::class.java)
    }

    override fun deleteAll() {

    }

    /**
     * Returns true only when at least one row was removed, so a city with no history gives false.
     */
    fun deleteAllByCityid(cityid: Int): Boolean {
        return LitePal.deleteAll(MetroSearchHistory::class.java, "cityid=" + cityid) > 0
    }
}
