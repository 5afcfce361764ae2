/*
 * Gives static shortcuts for location, channel name and statistics calls, forwarding each to the
 * app or statistics service that ModelComponentServiceManager fetches from the Router. The first
 * call on either service triggers that lookup, so the component providing it must already be
 * registered.
 */
package com.syvovan.commonmodel.component

import android.app.Activity

class ModelComponentManager {

    companion object {
        /**
         * 当前经纬度
         */
        fun getLastLocationLatitude() =
            ModelComponentServiceManager.appComponentService.lastLocationLatitude

        /**
         * 当前经纬度
         */
        fun getLastLocationLongitude() =
            ModelComponentServiceManager.appComponentService.lastLocationLongitude

        /**
         * 友盟统计
         */
        fun uMengStatisticsResume(activity: Activity) =
            ModelComponentServiceManager.uMengComponentService.onStatisticsResume(activity)

        /**
         * 友盟统计
         */
        fun uMengStatisticsPause(activity: Activity) =
            ModelComponentServiceManager.uMengComponentService.onStatisticsPause(activity)

        fun getChannelname(): String {
            return ModelComponentServiceManager.appComponentService.channelName
        }

    }

}
