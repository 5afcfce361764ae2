/*
 * Replaces a city's stored metro lines and stations with those in a downloaded MetroInfoBean, then
 * records the new data time and map id on the city. getMetroInfoSave wraps the class in
 * Observable.create, so nothing runs until a subscriber subscribes, on whatever scheduler it
 * chooses. subscribe deletes the old rows, stamps every line and station with city id, data time
 * and map id, builds each station's line-logo JSON, and saves through LitePal and the DAOs. It
 * then optionally stores the ids in preferences, refreshes CityManager, and emits true, or passes
 * any exception to onError.
 */
package com.syvovan.palmmetro.util

import android.content.Context
import android.util.Log

import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.dao.metro.MetroInfoDao
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.model.MetroInfo
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.response.MetroInfoBean

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.Locale

import org.json.JSONArray
import org.litepal.LitePal

class MetroInfoSave(
    private val context: Context,
    private val cityInfo: CityInfo,
    private val metroInfo: MetroInfoBean,
    private val saveCityId: Boolean
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            val now = System.currentTimeMillis()
            //删除原线路和站点数据
            MetroLineDao().delete(cityInfo.cityid, metroInfo.datatime, metroInfo.mapid)
            MetroStatDao().delete(cityInfo.cityid, metroInfo.datatime, metroInfo.mapid)

            val listLines = arrayListOf<MetroLine>()
            val listStats = arrayListOf<MetroStat>()

            // A null list collects no lines or stations, but the city is still saved with the new
            // datatime and mapid.
            metroInfo.list?.forEach {
                // The line entity is modified in place and kept, so the saved rows are the bean's
                // own objects.
                it.line.run {
                    datatime = metroInfo.datatime
                    cityid = cityInfo.cityid
                    mapid = metroInfo.mapid
                    listLines.add(this)
                }

                // Stations whose stat is null are skipped; return@forEach only moves on to the
                // next station.
                it.stats.forEach {stat ->
                    if (stat.stat == null) return@forEach

                    stat.stat.apply {
                        // Takes the first character of statpname, upper-cased with Locale.US, e.g.
                        // "xizhimen" gives "X"; an empty statpname makes substring throw, which
                        // ends in onError.
                        statsname = stat.stat.statpname.substring(0, 1).toUpperCase(Locale.US)

                        // Copies the wrapper's facility flags and rank onto the stat entity so
                        // they are saved with it.
                        isatm = stat.isatm
                        iswc = stat.iswc
                        istransfer = stat.istransfer
                        isrecharge = stat.isrecharge
                        isbarrierfree = stat.isbarrierfree
                        wrank = stat.wrank

                        datatime = metroInfo.datatime
                        cityid = cityInfo.cityid
                        // Here it is the outer list item, since the inner lambda names its
                        // parameter stat, so each station gets its parent line's id.
                        lineid = it.line.lineid
                        mapid = metroInfo.mapid
                        listStats.add(this)
                    }
                }
            }

            // Runs after every line is collected because a station's lineids may point at lines
            // that appear later in the list.
            buildStatLogos(listLines, listStats)

            MetroInfoDao().save(MetroInfo(metroInfo))
            LitePal.saveAll(listLines)
            LitePal.saveAll(listStats)

            cityInfo.metroDatatime = metroInfo.datatime
            cityInfo.mapid = metroInfo.mapid

            cityInfo.clearSavedState()

            CityInfoDao().save(cityInfo)
            // Runs only when saveCityId is set.
            if (saveCityId) {
                SharedPreferencesUtil.saveCityIdAndMapId(context, cityInfo.cityid, metroInfo.mapid)
            }

            //刷新数据
            CityManager.updateCityInfo()

            // Logs how many milliseconds the whole replace took.
            Log.e("MetroInfoSave", "save time:${System.currentTimeMillis() - now}ms")
            emitter.onNext(true)
        } catch (e: Exception) {
            emitter.onError(e)
        }
        emitter.onComplete()
    }

    companion object {
        /**
         * saveCityId defaults to true, so callers write the city and map id to preferences unless
         * they pass false.
         */
        fun getMetroInfoSave(
            mContext: Context,
            cityInfo: CityInfo,
            metroInfo: MetroInfoBean,
            saveCityId: Boolean = true
        ) : Observable<Boolean> {
            return Observable.create(
                MetroInfoSave(
                    mContext,
                    cityInfo,
                    metroInfo,
                    saveCityId
                )
            )
        }

        /**
         * 构建站点logo 数据
         */
        fun buildStatLogos(listLines: List<MetroLine>, listStats: List<MetroStat>) {
            listStats.forEach { metroStat ->
                JSONArray().run {
                    metroStat.lineids.forEach { eachLineId ->
                        listLines.forEach { eachLine ->
                            if (eachLine.lineid == eachLineId) {
                                put(eachLine.logopic)
                            }
                        }
                    }
                    metroStat.linelogos = toString()
                }
            }
        }
    }
}
