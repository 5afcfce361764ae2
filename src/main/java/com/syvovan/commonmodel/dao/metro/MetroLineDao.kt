/*
 * Reads and removes metro line rows, where each set of lines is identified by cityid, datatime and
 * mapid. findByStatid joins through MetroStatDao: it takes the stat rows for a station and
 * resolves each one's lineid to a line here.
 */
package com.syvovan.commonmodel.dao.metro

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.MetroLine
import org.litepal.LitePal

class MetroLineDao : BaseDao<MetroLine>() {
    override fun findFirstData(): MetroLine {
        return MetroLine()
    }

    /**
     * Always reports false.
     */
    override fun judgeIsExist(bean: MetroLine?): Boolean {
        return false
    }

    override fun update(bean: MetroLine?) {

    }

    override fun deleteAll() {

    }

    override fun delete(bean: MetroLine?) {

    }

    /**
     * Removes every line for that city, datatime and map in one call.
     */
    fun delete(cityid: Int, datatime: Int, mapid: Int) {
        LitePal.deleteAll(MetroLine::class.java, "cityid=? and datatime=? and mapid=?", cityid.toString(), datatime.toString(), mapid.toString())
    }

    fun getAllLine(cityid: Int, datatime: Int, mapid: Int): List<MetroLine> {
        return LitePal.where("cityid=? and datatime=? and mapid=" + mapid, cityid.toString(), datatime.toString()).find(MetroLine::class.java)
    }

    fun findByLineid(cityid: Int, datatime: Int, lineid: Int, mapid: Int): MetroLine? {
        return LitePal.where("cityid=? and datatime=? and lineid=" + lineid + " and mapid=" + mapid, cityid.toString(), datatime.toString()).findFirst(MetroLine::class.java)
    }

    /**
     * For each stat row, it looks up the line with that lineid. Rows whose line is missing are
     * skipped. The order follows the stat rows, and two stat rows with the same lineid add that
     * line twice.
     */
    fun findByStatid(cityid: Int, datatime: Int, statid: Int, mapid: Int): List<MetroLine> {
        val allStat = MetroStatDao().findByStatid(cityid, datatime, statid, mapid)
        val line = ArrayList<MetroLine>()
        allStat.forEach { stat ->
            findByLineid(cityid, datatime, stat.lineid, mapid)?.let { l ->
                line.add(l)
            }
        }
        return line
    }
}
