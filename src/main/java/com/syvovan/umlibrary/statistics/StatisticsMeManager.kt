/*
 * Reports three taps on the personal page by passing a fixed event id and a null attribute map to
 * StatisticsManager.statistics from companion functions that keep no state.
 */
package com.syvovan.umlibrary.statistics

class StatisticsMeManager {

    companion object {

        /**
         * 点击设置
         */
        fun meFragmentClickSetting() {
            StatisticsManager.statistics("appmenu_27", null)
        }

        /**
         * 点击发送迷航
         */
        fun meFragmentClickSendAdventureMessage() {
            StatisticsManager.statistics("appmenu_28", null)
        }

        /**
         * 点击删除相应的迷航信息或者起航活动
         */
        fun clickDeleteAdventureMessageOrAdventureActivity() {
            StatisticsManager.statistics("appmenu_29", null)
        }
    }
}
