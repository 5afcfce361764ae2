/*
 * Static map helpers: straight-line distance between two coordinates, filtering of AMap input
 * tips, and formatting of a metre length into a short Chinese distance label. They are independent
 * of each other and hold no state.
 */
package com.syvovan.palmmetro.util

import android.text.TextUtils

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.help.Tip

import java.text.DecimalFormat
import java.util.ArrayList

class MapUtils {

    companion object {
        /**
         * 根据经纬度计算距离

         * @param longitude1    经度1
         * *
         * @param latitude1     纬度1
         * *
         * @param longitude2    经度2
         * *
         * @param latitude2     纬度2
         * *
         * @return
         */
        fun calculateLineDistance(longitude1: Double, latitude1: Double, longitude2: Double, latitude2: Double): Float {
            // LatLng takes latitude first, while this method takes longitude first, so the
            // arguments are swapped here.
            val latLng1 = LatLng(latitude1, longitude1)
            val latLng2 = LatLng(latitude2, longitude2)
            return AMapUtils.calculateLineDistance(latLng1, latLng2)
        }

        /**
         * 过滤没经纬度的数据及类型码以15050开头的数据
         * @param list
         * *
         * @return
         */
        fun filterTip(list: List<Tip>): List<Tip> {
            val inputList = ArrayList<Tip>()
            for (tip in list) {
                if (tip.point == null) {
                    continue
                }
                // Tips with an empty or null type code are kept. Only a non-empty code that starts
                // with 15050 drops the tip.
                if (!TextUtils.isEmpty(tip.typeCode)) {
                    var typecode = tip.typeCode
                    if (typecode.startsWith("15050"))
                        continue
                }
                inputList.add(tip)
            }
            return inputList
        }

        fun getFriendlyLength(lenMeter: Int): String {
            var distance = ""
            if (lenMeter > 10000)
            // 10 km
            {
                // Integer division truncates, so 12345 gives "12公里".
                distance = (lenMeter / 1000).toString() + "公里"
                return distance
            }
            if (lenMeter > 1000) {
                // For example, 2500 gives 2.5 and "2.5公里"; exactly 10000 also lands here and gives
                // "10.0公里".
                val fdistance = lenMeter.toFloat() / 1000
                val dff = DecimalFormat("##0.0")
                distance = dff.format(fdistance) + "公里"
                return distance
            }
            if (lenMeter > 100) {
                // Rounds down to a multiple of 50, so 237 gives "200米" and 1000 gives "1000米".
                val dis = lenMeter / 50 * 50
                distance = dis.toString() + "米"
                return distance
            }
            var dis = lenMeter / 10 * 10
            // Lengths under 10, including zero and negatives down to -9, show as "10米"; 37 gives
            // "30米".
            if (dis == 0) {
                dis = 10
            }
            distance = "${dis.toString()}米"
            return distance
        }
    }
}
