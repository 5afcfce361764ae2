/*
 * Reports a tap on a push notification, sending the tapped link under the url key to
 * StatisticsManager.statistics.
 */
package com.syvovan.umlibrary.statistics

class StatisticsPushManager {

    companion object {

        /**
         * 推送点击
         *
         * @param url 推送链接
         */
        fun clickPush(url: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["url"] = url
            StatisticsManager.statistics("apppush_01", map)
        }
    }
}
