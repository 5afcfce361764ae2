/*
 * Stores and reads the selected city, a map id per city, and three advertising identifier strings,
 * each through a Preference delegate bound to a fixed key. Integer values use 0 and strings use an
 * empty string as the delegate's default. Map ids are keyed by city, so the city stored at the
 * time of the call decides which map id the no-argument getMapId returns.
 */
package com.syvovan.ad.util

import android.content.Context
import com.seldarel.commonlib.utils.sp.Preference

class SharedPreferencesUtil {
    companion object {
        /**
         * 获取当前选择的城市
         */
        fun getCityId(context: Context): Int {
            // Reading the delegated local at the return fetches the value stored under "cityid".
            val cityId by Preference(context, "cityid", 0)
            return cityId
        }

        /**
         * 保存当前选择的城市
         * @param context
         * @param city_Id
         */
        fun saveCityId(context: Context, city_Id: Int) {
            // Assigning the delegated local writes through the delegate under "cityid"; the local
            // itself is not used afterwards.
            var cityId by Preference(context, "cityid", 0)
            cityId = city_Id
        }

        /**
         * 保存当前选择的城市和地图Id
         * @param context
         * @param city_Id
         * @param map_Id
         */
        fun saveCityIdAndMapId(context: Context, city_Id: Int, map_Id: Int) {
            saveCityId(context, city_Id)
            // The key embeds the city, e.g. city 3 gives "3_mapid", so each city keeps its own map
            // id; saving the city first makes the no-argument getMapId resolve to this same key.
            var mapid by Preference(context, "${city_Id}_mapid", 0)
            mapid = map_Id
        }

        /**
         * 获取地图Id
         * @param context
         * @param cityid
         * @return
         */
        fun getMapId(context: Context, cityid: Int): Int {
            val mapid by Preference(context, "${cityid}_mapid", 0)
            return mapid
        }

        /**
         * 获取地图Id
         * @param context
         * @return
         */
        fun getMapId(context: Context): Int {
            // Uses whichever city is currently stored; with none saved the city falls back to 0
            // and the key becomes "0_mapid".
            return getMapId(context, getCityId(context))
        }


        /**
         * OAID
         * @param context
         * @param oaid
         */
        fun saveOaid(context: Context, oaid: String?) {
            var metroOaid by Preference(context, "metro_ad_oaid", "")
            // A null identifier is stored as an empty string, here and in the VAID and AAID savers
            // below, so the getters cannot tell a null save from no save at all.
            metroOaid = oaid ?: ""
        }

        /**
         * OAID
         * @param context
         * @return
         */
        fun getOaid(context: Context): String {
            val metroOaid by Preference(context, "metro_ad_oaid", "")
            return metroOaid
        }

        /**
         * VAID
         * @param context
         * @param vaid
         */
        fun saveVaid(context: Context, vaid: String?) {
            var metroVaid by Preference(context, "metro_ad_vaid", "")
            metroVaid = vaid ?: ""
        }

        /**
         * VAID
         * @param context
         * @return
         */
        fun getVaid(context: Context): String {
            val metroVaid by Preference(context, "metro_ad_vaid", "")
            return metroVaid
        }

        /**
         * AAID
         * @param context
         * @param aaid
         */
        fun saveAaid(context: Context, aaid: String?) {
            var metroAaid by Preference(context, "metro_ad_aaid", "")
            metroAaid = aaid ?: ""
        }

        /**
         * AAID
         * @param context
         * @return
         */
        fun getAaid(context: Context): String {
            val metroAaid by Preference(context, "metro_ad_aaid", "")
            return metroAaid
        }
    }
}
