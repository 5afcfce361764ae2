/*
 * Looks up metro map records, where each one is identified by cityid, datatime and mapid. cityid
 * and datatime are passed as bound arguments and mapid is concatenated into the where string.
 */
package com.syvovan.commonmodel.dao.metro

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.MetroInfo
import org.litepal.LitePal

class MetroInfoDao : BaseDao<MetroInfo>() {
    override fun update(bean: MetroInfo?) {

    }

    /**
     * All three keys must match. A different datatime for the same city and map counts as absent.
     */
    override fun judgeIsExist(bean: MetroInfo): Boolean {
        return LitePal.where("cityid=? and datatime=? and mapid=" + bean.mapid, bean.cityid.toString(), bean.datatime.toString()).count(MetroInfo::class.java) > 0
    }

    override fun findFirstData(): MetroInfo {
        return MetroInfo()
    }

    /**
     * Returns the first row matching all three keys.
     */
    fun getByCityId(cityid: Int, datatime: Int, mapid: Int): MetroInfo {
        return LitePal.where("cityid=? and datatime=? and mapid=" + mapid, cityid.toString(), datatime.toString()).findFirst(MetroInfo::class.java)
    }

    override fun deleteAll() {

    }

    override fun delete(bean: MetroInfo?) {

    }
}
