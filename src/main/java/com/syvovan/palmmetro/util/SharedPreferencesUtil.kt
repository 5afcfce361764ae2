/*
 * Static helpers that keep the chosen city id, a map id per city, and three ad identifier strings
 * in shared preferences through the Preference delegate. Each function declares a local delegated
 * property with a key and a default; reading it returns the stored value and assigning it writes
 * one. Map ids are keyed by city, e.g. city 12 uses "12_mapid", so every city keeps its own. Unset
 * values read back as 0 or an empty string.
 */
package com.syvovan.palmmetro.util

import android.content.Context

import com.seldarel.commonlib.utils.sp.Preference

class SharedPreferencesUtil {
    companion object {
        fun getCityId(context: Context): Int {
            // Returns 0 when no city has been saved.
            var cityId: Int by Preference(context, "cityid", 0)
            return cityId
        }

        fun getMapId(context: Context, cityid: Int): Int {
            var mapid: Int by Preference(context, "${cityid}_mapid", 0)
            return mapid
        }

        fun getMapId(context: Context): Int {
            // Reads the map id stored for whichever city id is currently saved.
            return getMapId(context, getCityId(context))
        }

        fun saveCityId(context: Context, city_Id: Int) {
            var cityId: Int by Preference(context, "cityid", 0)
            cityId = city_Id
        }

        fun saveCityIdAndMapId(context: Context, city_Id: Int, map_Id: Int) {
            // Saves the city first, then the map id under that city's own key.
            saveCityId(context, city_Id)
            var mapid: Int by Preference(context, "${city_Id}_mapid", 0)
            mapid = map_Id
        }

        /**
         * 保存oaid
         */
        fun saveOaid(context: Context, oaid: String?) {
            var metroOaid: String by Preference(context,"metro_ad_oaid", "")
            // A null oaid is stored as an empty string, so the getter cannot tell null from empty.
            metroOaid = oaid ?: ""
        }

        /**
         * 获取oaid
         */
        fun getOaid(context: Context) : String {
            var metroOaid: String by Preference(context,"metro_ad_oaid", "")
            return metroOaid
        }

        /**
         * 保存vaid
         */
        fun saveVaid(context: Context, vaid: String?) {
            var metroVaid: String by Preference(context,"metro_ad_vaid", "")
            metroVaid = vaid ?: ""
        }

        /**
         * 获取vaid
         */
        fun getVaid(context: Context) : String {
            var metroVaid: String by Preference(context,"metro_ad_vaid", "")
            return metroVaid
        }

        /**
         * 保存aaid
         */
        fun saveAaid(context: Context, aaid: String?) {
            var metroAaid: String by Preference(context,"metro_ad_aaid", "")
            metroAaid = aaid ?: ""
        }

        /**
         * 获取aaid
         */
        fun getAaid(context: Context) : String {
            var metroAaid: String by Preference(context,"metro_ad_aaid", "")
            return metroAaid
        }
    }
}
