/*
 * Builds the addresses of H5 web pages that all sit under one base URL, and opens two of them in
 * WebActivity. Templates with %s slots are filled by String.format with the given ids in argument
 * order. Fixed pages are returned as they are. The base is read from the h5.url system property
 * once, when the companion initialises, so a change made later has no effect.
 */
package com.syvovan.palmmetro.manager

import android.content.Context
import com.seldarel.web.WebActivity

/**
 * HFive管理类
 */
class HFiveManager {
    companion object {
        /**
         * Base of every page below; the run can point it elsewhere with -Dh5.url=...
         */
        private val H5_BASE_URL = System.getProperty("h5.url", "http://h5.example/")

        /**
         * Each %s takes an Int argument and prints it as plain digits, so city id 12 gives
         * "cid=12".
         */
        private val URL_CITY_BESIDES = H5_BASE_URL + "h5app/news/city/?cid=%s"
        private val URL_MESSAGE = H5_BASE_URL + "h5app/news/message/?cid=%s"
        private val URL_REPORT_STATION_ERROR = H5_BASE_URL + "h5app/report/stat/?cid=%s&sid=%s"
        private val URL_REPORT_ROUTE_PLANNING_ERROR = H5_BASE_URL + "h5app/report/path/?cid=%s&bid=%s&eid=%s"
        /**
         * Its five slots are filled in order with cityId, mapId, beginStationId, endStationId and
         * type.
         */
        private val URL_SHARE_ROUTE_PLANNING_ADDRESS = H5_BASE_URL + "h5app/sharepath/?cid=%s&mid=%s&bid=%s&eid=%s&pt=%s"
        private val URL_SCENIC_SPOT = H5_BASE_URL + "h5app/landmark/info/?mid=%s"
        private val URL_SERVICE_PROTOCOL = H5_BASE_URL + "upload/service.html"
        private val URL_SECRET_PROTOCOL = H5_BASE_URL + "upload/privacy.html"
        private val URL_ADVENTURE_PROTOCOL = H5_BASE_URL + "upload/topicword.html"
        private val URL_FEEDBACK = H5_BASE_URL + "upload/suggest.html"
        private val URL_HELP_CENTER = H5_BASE_URL + "upload/help.html"
        private val URL_INTEGRAL_SHOP = H5_BASE_URL + "h5app/credit/center"
        private val URL_HABIT_HONOR = H5_BASE_URL + "h5app/habit/honour"
        private val URL_OFFICIAL_WEBSITE = H5_BASE_URL + "h5app/guanwang/"
        private val URL_ADVENTURE_MESSAGE_REPORT = H5_BASE_URL + "h5app/report/talk/?tuserid=%s&mid=%s"

        /**
         * 站点报错
         *
         * @return URL连接
         */
        fun getReportStationErrorUrl(cityId: Int, stationId: Int): String {
            // City id goes into cid and station id into sid; e.g. (3, 41) gives "?cid=3&sid=41".
            return String.format(URL_REPORT_STATION_ERROR, cityId, stationId)
        }

        /**
         * 路线规划报错
         *
         * @return URL连接
         */
        fun getReportRoutePlanningError(cityId: Int, beginStationId: Int, endStationId: Int): String {
            // bid takes the begin station and eid the end station, so swapping the arguments
            // reports the route reversed.
            return String.format(URL_REPORT_ROUTE_PLANNING_ERROR, cityId, beginStationId,
                    endStationId)
        }

        /**
         * 城市周边
         *
         * @return URL连接
         */
        fun getCityBesidesUrl(cityId: Int): String {
            return String.format(URL_CITY_BESIDES, cityId)
        }

        /**
         * 消息
         *
         * @return URL连接
         */
        fun getMessageUrl(cityId: Int): String {
            return String.format(URL_MESSAGE, cityId)
        }

        /**
         * 获取路线规划的分享连接
         *
         * @return url
         */
        fun getShareRoutePlanningURL(cityId: Int, mapId: Int,
                                     beginStationId: Int, endStationId: Int, type: Int): String {
            // Argument order must match the template order cid, mid, bid, eid, pt, because
            // String.format fills the slots by position.
            return String.format(URL_SHARE_ROUTE_PLANNING_ADDRESS, cityId,  mapId,
                    beginStationId, endStationId, type)
        }

        /**
         * 景点详情
         *
         * @param id landmark id
         * @return URL连接
         */
        fun getScenicSpotUrl(id: Int): String {
            return String.format(URL_SCENIC_SPOT, id)
        }

        /**
         * 习惯x称号
         */
        fun openHabitHonorUrl(context: Context) {
            // Opens the page directly instead of returning its URL as the other getters do.
            WebActivity.startActivity(context, URL_HABIT_HONOR)
        }

        /**
         * 打卡报错
         * @param userId 用户Id
         */
        fun reportAdventureMessage(context: Context, userId: Int, mid: Int = 0) {
            // mid defaults to 0, so userId 5 with no mid gives "?tuserid=5&mid=0".
            val url = String.format(URL_ADVENTURE_MESSAGE_REPORT, userId, mid)
            WebActivity.startActivity(context, url)
        }

        /**
         * @return 打卡规则URL
         */
        fun getAdventureProtocolUrl(): String {
            // Fixed pages take no parameters, so each getter returns the URL built when the
            // companion initialised.
            return URL_ADVENTURE_PROTOCOL
        }

        /**
         * @return 意见反馈
         */
        fun getFeedBackUrl(): String {
            return URL_FEEDBACK
        }

        /**
         * @return 帮助中心
         */
        fun getHelpCenterUrl(): String {
            return URL_HELP_CENTER
        }

        /**
         * @return 积分商城
         */
        fun getIntegralShopUrl(): String {
            return URL_INTEGRAL_SHOP
        }

        /**
         * @return 官方网站
         */
        fun getOfficialWebSite(): String {
            return URL_OFFICIAL_WEBSITE
        }

        /**
         * @return 隐私协议
         */
        fun getSecretProtocolUrl(): String {
            return URL_SECRET_PROTOCOL
        }

        /**
         * @return 服务协议
         */
        fun getServiceProtocolUrl(): String {
            return URL_SERVICE_PROTOCOL
        }
    }
}
