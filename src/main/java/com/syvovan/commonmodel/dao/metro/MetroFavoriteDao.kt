/*
 * Manages saved metro favorites per city in two kinds. Type 0 rows are single stations, keyed by
 * statid. Type 2 rows are routes, keyed by start station, end station and an optional address, and
 * an empty address is looked up as a null column. Some type 0 stations also carry a comused flag
 * with a date. updateComusedStation keeps at most two flagged stations in view by clearing the
 * older of the two newest and then flagging the new one. Lists are ordered by date, newest first,
 * and setComusedStation stamps the current time, which moves a station to the front.
 */
package com.syvovan.commonmodel.dao.metro

import android.content.ContentValues
import android.text.TextUtils
import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.MetroFavorite
import java.util.Date
import org.litepal.LitePal

class MetroFavoriteDao : BaseDao<MetroFavorite>() {
    override fun update(bean: MetroFavorite) {

    }

    /**
     * Type 0 is checked by cityid and statid alone. Any other type is checked by the route pair
     * plus the address. TextUtils.isEmpty treats both null and "" as empty, and in that case only
     * rows with a null address match.
     */
    override fun judgeIsExist(bean: MetroFavorite): Boolean {
        val type = bean.type
        if (type == 0)
            return LitePal
                    .where("cityid=" + bean.cityid + " and statid=" + bean.statid)
                    .count(MetroFavorite::class.java) > 0
        else
            return if (TextUtils.isEmpty(bean.address))
                LitePal
                        .where("cityid=" + bean.cityid + " and sstatid=" + bean.sstatid + " and estatid=" + bean.estatid + " and address is null")
                        .count(MetroFavorite::class.java) > 0
            else
                LitePal
                        .where("cityid=" + bean.cityid + " and sstatid=" + bean.sstatid + " and estatid=" + bean.estatid + " and address=?", bean.address)
                        .count(MetroFavorite::class.java) > 0
    }

    override fun findFirstData(): MetroFavorite {
        return MetroFavorite()
    }

    /**
     * The order by clause is appended to the where string, so LitePal passes it straight into the
     * SQL. When comused is false, rows whose comused is null also count as not flagged.
     */
    fun findAllByCity(cityid: Int, type: Int, comused: Boolean = false): List<MetroFavorite> {
        if (comused)
            return LitePal
                    .where("cityid=" + cityid + " and type=" + type + " and comused=1 order by date DESC")
                    .find(MetroFavorite::class.java)
        else
            return LitePal
                    .where("cityid=" + cityid + " and type=" + type + " and (comused=0 or comused is null) order by date DESC")
                    .find(MetroFavorite::class.java)
    }

    /**
     * Gives the same result as findAllByCity but limited to the two newest rows, so the list has
     * between 0 and 2 entries.
     */
    fun findAllByCityTwo(cityid: Int, type: Int, comused: Boolean = false): List<MetroFavorite> {
        if (comused)
            return LitePal
                    .where("cityid=" + cityid + " and type=" + type + " and comused=1 order by date DESC limit 0,2")
                    .find(MetroFavorite::class.java)
        else
            return LitePal
                    .where("cityid=" + cityid + " and type=" + type + " and (comused=0 or comused is null) order by date DESC limit 0,2")
                    .find(MetroFavorite::class.java)
    }

    /**
     * Looks up only single-station favorites (type 0).
     */
    fun findByStatid(cityid: Int, statid: Int): MetroFavorite? {
        return LitePal
                .where("cityid=" + cityid + " and statid=" + statid + " and type=0")
                .findFirst(MetroFavorite::class.java)
    }

    /**
     * Looks up route favorites (type 2). An empty address matches rows whose address column is
     * null.
     */
    fun findByStatid(cityid: Int, sstatid: Int, estatid: Int, address: String): MetroFavorite? {
        if (TextUtils.isEmpty(address))
            return LitePal
                    .where("cityid=" + cityid + " and sstatid=" + sstatid + "  and estatid=" + estatid + " and address is null and type=2")
                    .findFirst(MetroFavorite::class.java)
        else
            return LitePal
                    .where("cityid=" + cityid + " and sstatid=" + sstatid + "  and estatid=" + estatid + " and address=? and type=2", address)
                    .findFirst(MetroFavorite::class.java)
    }

    override fun deleteAll() {

    }

    /**
     * Removes only type 0 rows, so a route with the same cityid is kept.
     */
    fun delete(cityid: Int, statid: Int) {
        LitePal.deleteAll(MetroFavorite::class.java, "cityid=" + cityid + " and statid=" + statid + " and type=0")
    }

    fun delete(cityid: Int, sstatid: Int, estatid: Int, address: String) {
        if (TextUtils.isEmpty(address))
            LitePal.deleteAll(MetroFavorite::class.java, "cityid=" + cityid + " and sstatid=" + sstatid + " and estatid=" + estatid + " and  address is null  and type=2")
        LitePal.deleteAll(MetroFavorite::class.java, "cityid=" + cityid + " and sstatid=" + sstatid + " and estatid=" + estatid + " and address=? and type=2", address)
    }

    fun hasComused(cityid: Int): Boolean {
        return getCmusedCount(cityid) > 0
    }

    /**
     * Counts only type 0 rows that have comused set to 1.
     */
    fun getCmusedCount(cityid: Int): Int {
        return LitePal.where("cityid=" + cityid + " and type=0 and comused=1").count(MetroFavorite::class.java)
    }

    override fun delete(bean: MetroFavorite) {
        bean.delete()
    }

    /**
     * Example: flagged stations A (newer) and B (older) exist and statid is C. A and B are the two
     * rows fetched, B is last, so B is unflagged and C is flagged with the current date. Passing A
     * or B instead returns true and changes nothing. With 0 or 1 flagged, the station is flagged
     * directly.
     */
    fun updateComusedStation(cityid: Int, statid: Int): Boolean {
        if (getCmusedCount(cityid) <= 1) {
            return setComusedStation(cityid, statid)
        } else {
            val list = findAllByCityTwo(cityid, 0, true)
            if (list.first().statid == statid || list.last().statid == statid) {
                return true
            } else {
                val last: MetroFavorite = list.last()
                setComusedStation(last.cityid, last.statid, false)
                return setComusedStation(cityid, statid)
            }
        }
    }

    /**
     * The date is refreshed together with the flag, so the date DESC ordering in the list queries
     * puts this station first. The update is not limited by type. The method returns true when at
     * least one row changed.
     */
    fun setComusedStation(cityid: Int, statid: Int, comused: Boolean = true): Boolean {
        val values = ContentValues()
        values.put("comused", comused)
        values.put("date", Date().time)
        return LitePal.updateAll(MetroFavorite::class.java, values, "cityid=" + cityid + " and statid=" + statid) > 0
    }
}
