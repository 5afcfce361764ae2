/*
 * Stores per-city metro settings, where each row is keyed by the pair cityid and mapid. Every
 * query builds its where clause from those two numbers, so the same city with a different mapid
 * counts as a separate row. update marks zero-valued flags so that they are still written.
 * findLastDatatimeByCityId reads the stored metroDatatime, so a caller can compare it with newer
 * data.
 */
package com.syvovan.commonmodel.dao.metro

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.CityInfo
import org.litepal.LitePal

class CityInfoDao : BaseDao<CityInfo>() {
    /**
     * LitePal's updateAll skips fields that hold a default value. A flag set to 0 is therefore
     * marked with setToDefault so the 0 is written and does not keep the old stored value.
     */
    override fun update(bean: CityInfo) {
        if (bean.mapid == 0)
            bean.setToDefault("mapid")
        if (bean.iswifi == 0)
            bean.setToDefault("iswifi")
        if (bean.ishot == 0)
            bean.setToDefault("ishot")
        if (bean.ischina == 0)
            bean.setToDefault("ischina")
        if (bean.iscont == 0)
            bean.setToDefault("iscont")
        if (bean.ismsg == 0)
            bean.setToDefault("ismsg")
        if (bean.isnear == 0)
            bean.setToDefault("isnear")
        if (bean.islmark == 0)
            bean.setToDefault("islmark")
        if (bean.istopic == 0)
            bean.setToDefault("istopic")
        bean.updateAll("cityid = " + bean.cityid + " and mapid=" + bean.mapid)
    }

    override fun judgeIsExist(bean: CityInfo): Boolean {
        return LitePal.where("cityid=" + bean.cityid + " and mapid=" + bean.mapid).count(CityInfo::class.java) > 0
    }

    /**
     * Builds a new empty instance and does not read the database.
     */
    override fun findFirstData(): CityInfo {
        return CityInfo()
    }

    fun findByCityId(cityId: Int, mapid: Int): CityInfo? {
        return LitePal.where("cityid=" + cityId + " and mapid=" + mapid).findFirst(CityInfo::class.java)
    }

    /**
     * Runs the same query as findByCityId but declares a non-null return.
     */
    fun findByCityIdNotNull(cityId: Int, mapid: Int): CityInfo {
        return LitePal.where("cityid=" + cityId + " and mapid=" + mapid).findFirst(CityInfo::class.java)
    }

    /**
     * If no row exists for the cityid and mapid pair, the result is 0. For example, an unknown
     * city gives 0, while a stored metroDatatime of 35 gives 35.
     */
    fun findLastDatatimeByCityId(cityId: Int, mapid: Int): Int {
        val cityInfo = LitePal.where("cityid=" + cityId + " and mapid=" + mapid).findFirst(CityInfo::class.java)
        return cityInfo?.metroDatatime ?: 0
    }

    override fun deleteAll() {

    }

    override fun delete(bean: CityInfo?) {

    }
}
