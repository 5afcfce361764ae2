/*
 * Reports ad impression and click events for several screens by forwarding a fixed event id to
 * StatisticsManager.statistics from static companion functions. Each of the ten functions sends
 * its own id with a null attribute map, so callers need no instance and pass no data.
 */
package com.syvovan.umlibrary.statistics

/**
 * The class holds no state and is only a namespace for the companion functions, which are called
 * as StatisticsAdManager.splashAdShow() and so on.
 */
class StatisticsAdManager {

    companion object {

        /**
         * 开屏页广告展示
         */
        fun splashAdShow() {
            StatisticsManager.statistics("appstart_03", null)
        }

        /**
         * 开屏页广告点击
         */
        fun splashAdClick() {
            StatisticsManager.statistics("appstart_04", null)
        }

        /**
         * 开wifi广告展示
         */
        fun openWifiAdShow() {
            StatisticsManager.statistics("adv_netbot_cpm", null)
        }

        /**
         * 开wifi广告点击
         */
        fun openWifiAdClick() {
            StatisticsManager.statistics("adv_netbot_click", null)
        }

        /**
         * 起航页广告展示
         */
        fun adventureAdShow() {
            StatisticsManager.statistics("adv_getm_cpm", null)
        }

        /**
         * 起航页广告点击
         */
        fun adventureAdClick() {
            StatisticsManager.statistics("adv_getm_click", null)
        }

        /**
         * 话题列表广告展示
         */
        fun activityListAdShow() {
            StatisticsManager.statistics("adv_mes_actlist_cpm", null)
        }

        /**
         * 话题列表广告点击
         */
        fun activityListAdClick() {
            StatisticsManager.statistics("adv_mes_actlist_click", null)
        }

        /**
         * 话题详情广告展示
         */
        fun activityInfoAdShow() {
            StatisticsManager.statistics("adv_mes_actdetails_cpm", null)
        }

        /**
         * 话题详情广告点击
         */
        fun activityInfoAdClick() {
            StatisticsManager.statistics("adv_mes_actdetails_click", null)
        }
    }
}
