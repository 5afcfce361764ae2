/*
 * Runs LitePal queries over MetroStat station rows, always scoped to one cityid, datatime and
 * mapid, so each city, datatime and map combination is read or removed as its own set. cityid,
 * datatime and the other ids are passed as bound string arguments, while mapid is written straight
 * into the where text. Several queries group by statid so that rows sharing a statid come back
 * once, and then sort by statpname.
 */
package com.syvovan.commonmodel.dao.metro

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.MetroStat
import org.litepal.LitePal

/**
 * 站点信息
 */
class MetroStatDao : BaseDao<MetroStat>() {

    override fun delete(bean: MetroStat?) {}

    override fun update(bean: MetroStat?) {}

    override fun findFirstData(): MetroStat {
        return MetroStat()
    }

    override fun deleteAll() {}

    override fun judgeIsExist(bean: MetroStat?): Boolean {
        return false
    }

    //删除
    fun delete(cityid: Int, datatime: Int, mapid: Int) {
        // Deletes every station row of this city, datatime and map together.
        LitePal.deleteAll(MetroStat::class.java, "cityid=? and datatime=? and mapid=$mapid", cityid.toString(),  datatime.toString())
    }


    // 停靠，按拼音排序
    fun getAllStation(cityid: Int, datatime: Int, mapid: Int): List<MetroStat> {
        // No grouping here, so a statid stored in several rows appears once per row.
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid order by statpname", cityid.toString(),  datatime.toString()).find(MetroStat::class.java)
    }

    // 停靠，按拼音排序
    fun getAllStationDiscount(cityid: Int, datatime: Int, mapid: Int): List<MetroStat> {
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid group by statid order by statpname",
            cityid.toString(), datatime.toString()).find(MetroStat::class.java)
    }

    // 按线路排序
    fun getAllLineStation(cityid: Int, lineid: Int, datatime: Int, mapid: Int, asc:Boolean = true): List<MetroStat> {
        // true lists the line's stations by rising wrank, false by falling wrank.
        val orderBy = if (asc) "ASC" else "DESC"
        return LitePal.where("cityid=?  and lineid= ? and datatime=? and mapid=$mapid", cityid.toString(), lineid.toString(), datatime.toString())
                .order("wrank $orderBy").find(MetroStat::class.java)
    }

    // 搜索站点
    fun searchStation(cityid: Int, datatime: Int, mapid: Int, keyword: String): List<MetroStat> {
        val keywords =keyword.replace("%","\\%").replace("_","\\_")
        // statname matches the keyword anywhere but statpname only as a prefix, e.g. keyword ab
        // matches statname xaby but statpname only values starting with ab.
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid and (statname like ? or statpname like ?) " +
            "group by statid order by statpname", cityid.toString(),datatime.toString(), "%$keywords%", "$keywords%").find(MetroStat::class.java)
    }

    // 特定站
    fun findByStatid(cityid: Int, datatime: Int, statid: Int, mapid: Int): List<MetroStat> {
        // Returns every row with this statid, while findFirstByStatid returns one row or null.
        return LitePal.where("cityid=? and datatime=? and statid=? and mapid=$mapid", cityid.toString(), datatime.toString(), statid.toString())
            .find(MetroStat::class.java)
    }

    fun findFirstByStatid(cityid: Int, datatime: Int, mapid: Int, statid: Int): MetroStat? {
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid and statid=?", cityid.toString(), datatime.toString(), statid.toString())
            .findFirst(MetroStat::class.java)
    }

    // 换乘站点
    fun getAllGroupByStatsname(cityid: Int, datatime: Int, mapid: Int): List<MetroStat> {
        // One row per distinct statsname, sorted by that name.
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid group by statsname order by statsname", cityid.toString(), datatime.toString())
            .find(MetroStat::class.java)
    }

    fun getAllStationBySname(cityid: Int, datatime: Int, mapid: Int, sname: String): List<MetroStat> {
        return LitePal.where("cityid=? and datatime=? and mapid=$mapid and statsname=? group by statid order by statpname",
                cityid.toString(), datatime.toString(), sname).find(MetroStat::class.java)
    }

    /*
    * 根据站点ID列表查询
    * */
    fun getByContainsStatid(cityid: Int, datatime: Int, mapid: Int, string: String): MutableList<MetroStat> {
        // string goes into the IN list as written, so it is expected as comma-separated ids such
        // as 3,7,12.
        return LitePal.where("cityid=$cityid and datatime=$datatime and mapid=$mapid and statid in ($string) " +
                " group by statid").find(MetroStat::class.java)
    }
}
