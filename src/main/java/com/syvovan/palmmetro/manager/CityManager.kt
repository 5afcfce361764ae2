/*
 * Caches the current city's record, which CityInfoDao looks up by the city id and map id stored in
 * shared preferences, and answers questions about it with default values. The cache is first
 * filled when the companion object initialises. preCityInfo fills it again whenever it is still
 * null. Nothing reloads a record that is already cached, so updateCityInfo must be called after
 * the stored city id or map id changes. Every feature flag is an integer column compared with 1.
 */
package com.syvovan.palmmetro.manager

import android.content.Context
import android.text.TextUtils
import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.seldarel.commonlib.utils.ex.smartSplit

/**
 * 城市管理类
 */
class CityManager {
    companion object {
        /**
         * Null when no record matched the stored ids; each getter then retries the lookup before
         * it falls back to a default.
         */
        private var cityInfo: CityInfo? = null

        /**
         * Runs on first access to any companion member, so App.instance must already be set by
         * then.
         */
        init {
            cityInfo = getCityInfo(App.instance.application)
        }

        /**
         * Locks on the companion object, so concurrent lookups run one at a time.
         */
        @Synchronized
        private fun getCityInfo(context: Context): CityInfo? {
            return CityInfoDao().findByCityId(SharedPreferencesUtil.getCityId(context), getMapId())
        }

        /**
         * 更新城市信息
         */
        fun updateCityInfo() {
            cityInfo = getCityInfo(App.instance.application)
        }

        private fun preCityInfo() {
            if (cityInfo == null) {
                updateCityInfo()
            }
        }

        /**
         * Returns amapcode split on "|" when it is non-empty, else a one-item list holding
         * citycode, else an empty list; e.g. amapcode "0755|0769" gives ["0755", "0769"].
         */
        fun getMapCityCode(): List<String> {
            preCityInfo()
            val mapCityArr = ArrayList<String>()
            if (TextUtils.isEmpty(cityInfo?.amapcode)) {
                if (!TextUtils.isEmpty(cityInfo?.citycode)) {
                    //确保一个城市至少有一个地图城市编码
                    mapCityArr.add(cityInfo?.citycode ?: "0755")
                }
            } else {
                cityInfo?.amapcode?.smartSplit("|")?.forEach {
                    mapCityArr.add(it)
                }
            }
            return mapCityArr
        }

        fun judgeIsInLocationCity(locationInfo: LocationResult): Boolean {
            return judgeIsInLocationCity(getMapCityCode(), getCityCode(), getCityId(), locationInfo)
        }

        /**
         * True when the location's city id equals cityId, whatever the codes are. Otherwise it
         * needs a non-empty location code or code list, and then either the location code must be
         * in mapCityCode or the pair must be cityCode "020" with location code "0757". E.g.
         * mapCityCode ["020"], cityCode "020", a location coded "0757" with another id gives true.
         */
        fun judgeIsInLocationCity(mapCityCode: List<String>,
                                  cityCode: String,
                                  cityId: Int,
                                  locationInfo: LocationResult): Boolean {
            return (!TextUtils.isEmpty(locationInfo.cityCode) || mapCityCode.isNotEmpty())
                    && (mapCityCode.contains(locationInfo.cityCode)
                    || (cityCode == "020" && locationInfo.cityCode == "0757"))
                    || cityId == locationInfo.cityId
        }

        /**
         * 获取地图城市编码
         */
        fun getMapCityCodeStr(): String {
            preCityInfo()
            // Returns amapcode unsplit, e.g. "0755|0769", unlike getMapCityCode, which splits it.
            return if (TextUtils.isEmpty(cityInfo?.amapcode)) {
                cityInfo?.citycode ?: "0755"
            } else {
                cityInfo?.amapcode ?: ""
            }
        }

        /**
         * 获取城市编码
         */
        fun getCityCode(): String {
            preCityInfo()
            return cityInfo?.citycode ?: "0755"
        }

        /**
         * 获取地图Id
         */
        fun getMapId(): Int {
            // Reads preferences on every call and never uses the cached record.
            return SharedPreferencesUtil.getMapId(App.instance.application)
        }

        /**
         * 获取城市Id
         */
        fun getCityId(): Int {
            preCityInfo()
            return cityInfo?.cityid ?: -1
        }

        /**
         * 获取地铁数据版本号
         */
        fun getMetroDataTime(): Int {
            preCityInfo()
            return cityInfo?.metroDatatime ?: 0
        }

        /**
         * 获取城市名称
         */
        fun getCityName(): String {
            preCityInfo()
            return cityInfo?.cityname ?: "深圳"
        }

        fun getLogoPic(): String {
            preCityInfo()
            return cityInfo?.logopic ?: ""
        }

        fun getCityWord(): String {
            preCityInfo()
            return cityInfo?.cityword ?: "美好的一天"
        }

        /**
         * Never returns null: if the retry still leaves the cache empty, it asks
         * findByCityIdNotNull, and that result is not stored in cityInfo.
         */
        fun getCity(): CityInfo {
            preCityInfo()
            return cityInfo ?: CityInfoDao().findByCityIdNotNull(
                    SharedPreferencesUtil.getCityId(App.instance.application), getMapId())
        }

        /*
         * Property forms of the getters above, for callers that read them as properties.
         */
        val cityId: Int
            /**
             * Each getter gets its own JVM name because the default name getCityId would clash
             * with the explicit function of the same signature.
             */
            @JvmName("cityIdValue") get() = getCityId()
        val mapId: Int
            @JvmName("mapIdValue") get() = getMapId()
        val metroDataTime: Int
            @JvmName("metroDataTimeValue") get() = getMetroDataTime()
        val cityName: String
            @JvmName("cityNameValue") get() = getCityName()
        val logoPic: String
            @JvmName("logoPicValue") get() = getLogoPic()
        val mapCityCodeStr: String
            @JvmName("mapCityCodeStrValue") get() = getMapCityCodeStr()
        val city: CityInfo
            @JvmName("cityValue") get() = getCity()

        /**
         *判断是否是中国城市
         */
        fun judgeIsChina(): Boolean {
            // Each judge method returns false when no record exists, and also when the flag holds
            // any value other than 1.
            preCityInfo()
            return cityInfo != null && cityInfo?.ischina == 1
        }

        /**
         * 是否显示城市周边
         */
        fun judgeIsShowCityBesides(): Boolean {
            preCityInfo()
            return cityInfo != null && cityInfo?.iscont == 1
        }

        /**
         * 是否显示站点周边
         */
        fun judgeIsShowStationBesides(): Boolean {
            preCityInfo()
            return cityInfo != null && cityInfo?.isnear == 1
        }

        /**
         * 是否显示消息
         */
        fun judgeIsShowMessage(): Boolean {
            preCityInfo()
            return cityInfo != null && cityInfo?.ismsg == 1
        }

        /**
         * 是否能连接wifi
         */
        fun judgeCanConnectWifi(): Boolean {
             preCityInfo()
             return cityInfo != null && cityInfo?.iswifi == 1
        }

        /**
         * 是否显示景点
         */
        fun judgeIsShowScenicSpot(): Boolean {
            preCityInfo()
            return cityInfo != null && cityInfo?.islmark == 1
        }

        /**
         * 是否显示打卡
         */
        fun judgeIsShowAdventure(): Boolean {
            preCityInfo()
            return cityInfo != null && cityInfo?.istopic == 1
        }
    }
}
