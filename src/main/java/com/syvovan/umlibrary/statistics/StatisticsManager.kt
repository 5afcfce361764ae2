/*
 * Turns user actions into analytics events and reports them through MobclickAgent. Each companion
 * function fixes one event ID string. When the action carries data, the function also copies its
 * arguments into a fresh string-to-string map. It then passes the ID and the map to statistics,
 * the one function that calls the SDK. No state is kept between calls, and each map is built and
 * handed off within a single call. statistics reads its context from
 * UMengApplication.application.application on every call, so that reference must be usable before
 * any event function runs.
 */
package com.syvovan.umlibrary.statistics

import com.syvovan.umlibrary.component.UMengApplication
import com.umeng.analytics.MobclickAgent

/**
 * Has no fields or instance members; every function lives in the companion object below.
 */
class StatisticsManager {

    /**
     * Putting the functions here lets callers write StatisticsManager.eventX() without creating an
     * instance.
     */
    companion object {

        /**
         * Passing null rather than an empty map makes statistics use the onEvent overload that
         * sends only the event ID.
         */
        fun appFirstLauncher() {
            statistics("appstart_01", null)
        }

        fun eventClickUseImmediately() {
            statistics("appstart_02", null)
        }

        /**
         * The ad title goes under the key title. eventClickSplashAD builds the same map and
         * differs only in the event ID, appstart_04 instead of appstart_03.
         */
        fun eventSplashADShow(adTitle: String) {
            val map = mutableMapOf<String, String>()
            map.put("title", adTitle)
            statistics("appstart_03", map)
        }

        fun eventClickSplashAD(adTitle: String) {
            val map = mutableMapOf<String, String>()
            map.put("title", adTitle)
            statistics("appstart_04", map)
        }

        /**
         * Sends appstart_05 with no attributes; appStart further down reports a separate launch
         * event, appstart_06, which carries a source.
         */
        fun eventURLWakeApp() {
            statistics("appstart_05", null)
        }

        fun eventEnterMetroIndex() {
            statistics("appmetro_01", null)
        }

        /**
         * Begin and end station picks both use the key stationName and differ only in the ID,
         * appmetro_02 versus appmetro_03.
         */
        fun eventMetroIndexMarkerSetBeginStation(stationName: String) {
            val map = mutableMapOf<String, String>()
            map.put("stationName", stationName)
            statistics("appmetro_02", map)
        }

        fun eventMetroIndexMarkerSetEndStation(stationName: String) {
            val map = mutableMapOf<String, String>()
            map.put("stationName", stationName)
            statistics("appmetro_03", map)
        }

        /**
         * One call site can report two distinct events. isLine true sends appmetro_04 and false
         * sends appmetro_05, and no attribute separates them, only the ID.
         */
        fun eventMapSearchSwitchLineOrAlphabet(isLine: Boolean) {
            if (isLine) {
                statistics("appmetro_04", null)
            } else {
                statistics("appmetro_05", null)
            }
        }

        /**
         * true reports the begin-station event appmetro_06, and false reports the end-station
         * event appmetro_07.
         */
        fun eventMapSearchSettingBeginOrEndStation(isSettingBeginStation: Boolean) {
            if (isSettingBeginStation) {

                statistics("appmetro_06", null)
            } else {
                statistics("appmetro_07", null)
            }
        }

        fun eventClickMetroIndexSearch() {
            statistics("appmetro_08", null)
        }

        /**
         * Sends appmetro_09 with no attributes.
         */
        fun eventClickMetroIndexLocation() {
            statistics("appmetro_09", null)
        }


        fun eventClickMetroIndexMenu() {
            statistics("appmetro_11", null)
        }

        /**
         * The collection functions here report IDs from appmetro_12 to appmetro_16 with no
         * attributes, so the ID alone tells which tap happened.
         */
        fun eventCheckMyCollection()
        {
            statistics("appmetro_12", null)
        }
        fun eventClickByCollectionAddCommonStation()
        {
            statistics("appmetro_13", null)
        }
        fun eventClickCollectionStation()
        {
            statistics("appmetro_14", null)
        }
        fun eventClickCollectionLine()
        {
            statistics("appmetro_15", null)
        }
        fun eventCollectionStation()
        {
            statistics("appmetro_16", null)
        }

        /**
         * Each station-info button reports its own ID, from appmetro_17 to appmetro_22, without
         * attributes.
         */
        fun eventStationInfoClickFirstAndLastMetro()
        {
            statistics("appmetro_17", null)
        }
        fun eventStationInfoClickEnterOrExit()
        {
            statistics("appmetro_18", null)
        }
        fun eventStationInfoClickWC()
        {
            statistics("appmetro_19", null)
        }
        fun eventStationInfoClickConvenientFacility()
        {
            statistics("appmetro_20", null)
        }
        fun eventStationInfoClickSetBeginStation()
        {
            statistics("appmetro_21", null)
        }

        fun eventStationInfoClickSetEndStation()
        {
            statistics("appmetro_22", null)
        }
        /**
         * The Int is turned into text by string interpolation because the map holds only strings;
         * for example, from = 2 is stored as "2" under the key from.
         */
        fun eventEnterLineStationActivity(from:Int)
        {
            val map = mutableMapOf<String, String>()
            map.put("from", "${from}")
            statistics("appmetro_23", map)
        }

        fun eventClickMetroStationMarkerEnterInfo()
        {
            statistics("appmetro_24", null)
        }

        fun eventEnterStationInfoActivity()
        {
            statistics("appmetro_25", null)
        }

        /**
         * Sends appmenu_01; metroSwitchCityClick near the end of the file reports a different ID,
         * appmetro_41.
         */
        fun eventSwitchCity()
        {
            statistics("appmenu_01", null)
        }

        fun eventClickSettingFeedBack()
        {
            statistics("appmenu_02", null)
        }
        fun eventClickSettingAboutUs()
        {
            statistics("appmenu_03", null)
        }
        /**
         * Uses the key cityName, whereas eventChooseInlandCity and eventChooseForiegnCity store
         * the city under city, so queries must use the key that matches each event.
         */
        fun eventMenuPageShow(cityName:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("cityName", cityName)
            statistics("appmenu_04", map)
        }


        /**
         * In map search, the begin and end variants of each tap have separate IDs, such as
         * appmetro_26 and appmetro_27, instead of a shared event with an attribute.
         */
        fun eventClickMapSearchBeginStation()
        {
            statistics("appmetro_26", null)
        }
        fun eventClickMapSearchEndStation()
        {
            statistics("appmetro_27", null)
        }
        fun eventClickMapSearchFindNearBeginStation()
        {
            statistics("appmetro_28", null)
        }
        fun eventClickMapSearchFindNearEndStation()
        {
            statistics("appmetro_29", null)
        }
        fun eventClickSearchStationFindNearStation()
        {
            statistics("appmetro_30", null)
        }
        fun eventClickMapSearchBeginInput()
        {
            statistics("appmetro_31", null)
        }
        fun eventClickMapSearchEndInput()
        {
            statistics("appmetro_32", null)
        }









        /**
         * The two route-planning preferences are separate events, appguide_01 and appguide_02,
         * rather than one event with a preference value.
         */
        fun eventClickRoutePlanningByLessTime()
        {
            statistics("appguide_01", null)
        }

        fun eventClickRoutePlanningByLessTransfer()
        {
            statistics("appguide_02", null)
        }
        fun eventClickNavInRoutePlanning()
        {
            statistics("appguide_03", null)
        }
        fun eventCloseRoutePlanning()
        {
            statistics("appguide_04", null)
        }
        fun eventClickNavByNearStation()
        {
            statistics("appguide_05", null)
        }
        fun eventClickNearStationOpenInfo()
        {
            statistics("appguide_06", null)
        }
        /**
         * Sends appguide_07 with no attributes.
         */
        fun eventCloseWalkNav()
        {
            statistics("appguide_07", null)
        }
        fun eventOpenRecentHistoryRoutePlanning()
        {
            statistics("appguide_08", null)
        }
        fun eventOpenWalkNavForBeginWithStation()
        {
            statistics("appguide_09", null)
        }

        fun eventOpenWalkNavForEndWithStation()
        {
            statistics("appguide_10", null)
        }

        fun eventOperationMapInStationInfoActivity()
        {
            statistics("appguide_11", null)
        }

        /**
         * The collection events use the appcoll_ prefix and range from appcoll_01 to appcoll_07,
         * all without attributes.
         */
        fun eventClickCollectionInMainActivity()
        {
            statistics("appcoll_01", null)
        }
        fun eventClickCancelCommonCollection()
        {
            statistics("appcoll_02", null)
        }
        fun eventDeleteCommonCollection()
        {
            statistics("appcoll_03", null)
        }
        fun eventMakeCommonCollection()
        {
            statistics("appcoll_04", null)
        }
        /**
         * Sends appcoll_05 with no attributes.
         */
        fun evenDeleteOtherCollection()
        {
            statistics("appcoll_05", null)
        }

        fun eventClickCollectionInStationInfoActivity()
        {
            statistics("appcoll_06", null)
        }
        fun eventClickCollectionMetroLine()
        {
            statistics("appcoll_07", null)
        }

        /**
         * The yes and no answers to the city-switch prompt are separate events, appmenu_05 and
         * appmenu_06, so the caller must choose the function that matches the answer.
         */
        fun eventChooseYesWhenSwitchCityTip()
        {
            statistics("appmenu_05", null)
        }
        fun eventChooseNoWhenSwitchCityTip()
        {
            statistics("appmenu_06", null)
        }
        /**
         * Inland and foreign switches are reported as appmenu_07 and appmenu_08, apart from the
         * choice events appmenu_09 and appmenu_10 that carry the city name.
         */
        fun eventSwitchInlandCity()
        {
            statistics("appmenu_07", null)
        }
        fun eventSwitchForeignCity()
        {
            statistics("appmenu_08", null)
        }

        /**
         * The menu-operation events run from appinstru_01 to appinstru_06 and carry no attributes.
         */
        fun eventClickMenuOperation()
        {
            statistics("appinstru_01", null)
        }

        fun eventClickMainMenuCollection()
        {
            statistics("appinstru_02", null)
        }
        fun eventClickMainMenuLine()
        {
            statistics("appinstru_03", null)
        }
        fun eventClickMainMenuHistory()
        {
            statistics("appinstru_04", null)
        }
        fun eventClickMainMenuDefaultSkin()
        {
            statistics("appinstru_05", null)
        }
        fun eventClickMainMenuOtherSkin()
        {
            statistics("appinstru_06", null)
        }
        /**
         * Sends two attributes in one event. For example, cityName "A" and skinId "3" produce
         * {city=A, skinId=3} on appinstru_07.
         */
        fun eventSkinShow(cityName:String,skinId:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("city", cityName)
            map.put("skinId", skinId)
            statistics("appinstru_07", map)
        }


        /**
         * The line screens report appline_01 to appline_04 with no attributes.
         */
        fun eventLinesActivityShow()
        {
            statistics("appline_01", null)
        }
        fun eventLineInfoActivityShow()
        {
            statistics("appline_02", null)
        }
        fun eventLineInfoSwitchDirection()
        {
            statistics("appline_03", null)
        }
        fun eventLineInfoSlideLine()
        {
            statistics("appline_04", null)
        }
        /**
         * Route-planning and navigation events carry on in the appguide_ series, from appguide_12
         * to appguide_14.
         */
        fun eventRoutePlanningClickMore()
        {
            statistics("appguide_12", null)
        }
        fun eventNavClickFinishWhenGoToStation()
        {
            statistics("appguide_13", null)
        }
        fun eventNavClickFinishWhenGoToDestination()
        {
            statistics("appguide_14", null)
        }
        /**
         * The share-related events run from appshare_01 to appshare_07; each share channel has its
         * own ID, so the channel is never sent as an attribute.
         */
        fun eventClickClipPicture()
        {
            statistics("appshare_01", null)
        }
        fun eventClickShare()
        {
            statistics("appshare_02", null)
        }
        fun eventShareByWeChat()
        {
            statistics("appshare_03", null)
        }
        fun eventShareByQQ()
        {
            statistics("appshare_04", null)
        }
        fun eventShareByWeChatMoment()
        {
            statistics("appshare_05", null)
        }
        fun eventShareBySina()
        {
            statistics("appshare_06", null)
        }
        fun eventShareByCopy()
        {
            statistics("appshare_07", null)
        }
        /**
         * Inland and foreign city choices both store the name under the key city and differ only
         * in the ID, appmenu_09 versus appmenu_10.
         */
        fun eventChooseInlandCity(cityName:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("city", cityName)
            statistics("appmenu_09", map)
        }
        fun eventChooseForiegnCity(cityName: String)
        {
            val map = mutableMapOf<String, String>()
            map.put("city", cityName)
            statistics("appmenu_10", map)
        }

        /**
         * The login steps report applogin_01 to applogin_04 in the order the functions appear.
         * eventClickLoginByWeChat below reports applogin_06.
         */
        fun eventLoginPhoneInputFocus()
        {
            statistics("applogin_01", null)
        }

        fun eventLoginClickGetValidate()
        {
            statistics("applogin_02", null)
        }
        fun eventLoginValidateInputFocus()
        {
            statistics("applogin_03", null)
        }
        fun eventLoginClickConfirm()
        {
            statistics("applogin_04", null)
        }
        /**
         * Wi-Fi connection results are two separate events, appnet_01 for success and appnet_02
         * for failure.
         */
        fun eventConnectWifiSuccess()
        {
            statistics("appnet_01", null)
        }
        fun eventConnectWifiFailure()
        {
            statistics("appnet_02", null)
        }
        fun eventMainActivityClickWifi()
        {
            statistics("appnet_03", null)
        }
        /**
         * The Int status is converted with toString before it goes into the map; for example,
         * status 1 becomes "1".
         */
        fun eventWifiStatusActivityShow(status:Int)
        {
            val map = mutableMapOf<String, String>()
            map.put("city", status.toString())
            statistics("appnet_04", map)
        }
        fun eventWifiStatusActivitySwitchWifi()
        {
            statistics("appnet_05", null)
        }
        fun eventWifiStatusActivityFindWifi()
        {
            statistics("appnet_06", null)
        }
        fun eventCloseWifiStatusActivity()
        {
            statistics("appnet_07", null)
        }
        /**
         * This route-planning event is reported under the appshare_ prefix as appshare_08, not
         * under appguide_.
         */
        fun eventShowRoutePlanningFromScheme()
        {
            statistics("appshare_08", null)
        }
        /**
         * Sends appnet_08 with no attributes.
         */
        fun eventHttpConnectOutTime()
        {
            statistics("appnet_08", null)
        }
        /**
         * The four periphery tabs report appar_06 to appar_09 with no attributes.
         */
        fun eventClickStationPeripheryFood()
        {
            statistics("appar_06", null)
        }
        fun eventClickStationPeripheryLe()
        {
            statistics("appar_07", null)
        }
        fun eventClickStationPeripheryJD()
        {
            statistics("appar_08", null)
        }
        fun eventClickStationPeripheryJDD()
        {
            statistics("appar_09", null)
        }
        /**
         * The arguments come in the order channel then title, but the map stores them by key. Both
         * are Strings, so a caller that swaps them compiles fine and files each value under the
         * other key.
         */
        fun eventEnterStationPeriContent(channel: String,title:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("title", title)
            map.put("channel", channel)
            statistics("appar_10", map)
        }
        /**
         * Builds the same title and channel map as eventEnterStationPeriContent and
         * eventClickPeripheryPageGo; only the ID differs, appar_11 here.
         */
        fun eventClickStationPeriItemGo(channel:String,title:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("title", title)
            map.put("channel", channel)
            statistics("appar_11", map)
        }
        /**
         * Sends appar_12 with the title and channel keys.
         */
        fun eventClickPeripheryPageGo(channel: String,title:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("title", title)
            map.put("channel", channel)
            statistics("appar_12", map)
        }
        /**
         * Sends appar_05 without attributes, unlike the appar_10 to appar_12 events above, which
         * carry channel and title.
         */
        fun eventClickStationPeriphery()
        {
            statistics("appar_05", null)
        }
        /**
         * Sends appguide_17 with no attributes.
         */
        fun eventVisibleStationPeriphery()
        {
            statistics("appguide_17", null)
        }
        /**
         * The station and route reports are appguide_15 and appguide_18.
         */
        fun eventStationReport()
        {
            statistics("appguide_15", null)
        }
        fun eventRouteReport()
        {
            statistics("appguide_18", null)
        }
        /**
         * The city periphery events are appar_01, appar_03 and appar_04, all without attributes.
         */
        fun eventCityPeriShare()
        {
            statistics("appar_04", null)
        }
        fun eventCityPeriGO()
        {
            statistics("appar_03", null)
        }
        fun eventClickCityPeriphery()
        {
            statistics("appar_01", null)
        }
        fun eventClickMsgBtn()
        {
            statistics("appinstru_08", null)
        }

        /**
         * The station name goes under the key stationName, the same key used by appmetro_02 and
         * appmetro_03.
         */
        fun eventClickIndexStationBesides(stationName:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("stationName", stationName)
            statistics("appmetro_33", map)
        }

        /**
         * Interest and no interest in a new skin are separate events, appinstru_09 and
         * appinstru_10.
         */
        fun eventClickNewSkinInterest()
        {
            statistics("appinstru_09", null)
        }

        fun eventClickNewSkinNotInterest()
        {
            statistics("appinstru_10", null)
        }


        /**
         * 统计个人中心
         */
        fun eventClickMenuGoToLogin()
        {
            // Sends appmenu_11 with no attributes.
            statistics("appmenu_11", null)
        }

        /**
         * The personal-center events run from appmenu_11 to appmenu_16 and then from appmenu_20 to
         * appmenu_24, all without attributes.
         */
        fun eventClickMenuNickName()
        {
            statistics("appmenu_12", null)
        }
        fun eventClickUserInfoChangePortrait()
        {
            statistics("appmenu_13", null)
        }
        fun eventClickUserInfoChangeNickName()
        {
            statistics("appmenu_14", null)
        }
        fun eventClickUserInfoChangeSex()
        {
            statistics("appmenu_15", null)
        }
        fun eventClickUserInfoLogout()
        {
            statistics("appmenu_16", null)
        }
        fun eventClickConfirmChangeNickName()
        {
            statistics("appmenu_20", null)
        }
        /**
         * Confirming and cancelling the sex change are separate events, appmenu_21 and appmenu_22.
         */
        fun eventClickConfirmChangeSex()
        {
            statistics("appmenu_21", null)
        }
        fun eventClickCancelChangeSex()
        {
            statistics("appmenu_22", null)
        }

        fun eventClickMenuIntegralShop()
        {
            statistics("appmenu_23", null)
        }

        fun eventClickMenuServiceCenter()
        {
            statistics("appmenu_24", null)
        }

        /**
         * 微信登录
         */
        fun eventClickLoginByWeChat()
        {
            // Sends applogin_06 with no attributes.
            statistics("applogin_06", null)
        }

        /**
         * 统计点击景点事件
         */
        fun eventClickScenicSpot()
        {
            // Sends appmetro_34 without a name; eventClickMapScenicSpot below sends the name.
            statistics("appmetro_34", null)
        }

        /**
         * 统计地图中点击景点事件
         */
        fun eventClickMapScenicSpot(scenicSpotName:String)
        {
            // The scenic spot name is stored under the key location, not under a key named after
            // the parameter.
            val map = mutableMapOf<String, String>()
            map.put("location", scenicSpotName)
            statistics("appmetro_35", map)
        }
        /**
         * 统计点击帮助
         */
        fun eventClickHelpCenter()
        {
            statistics("appmenu_25", null)
        }

        fun eventClickMainHabit()
        {
            statistics("apphabit_01", null)
        }

        fun eventClickMyHabitDay()
        {
            statistics("apphabit_02", null)
        }
        fun eventClickMyHabitActivityAddHabit()
        {
            statistics("apphabit_03", null)
        }

        /**
         * Each habit event carries the habit name under the key name.
         */
        fun eventPunchCardHabit(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("apphabit_04", map)
        }
        /**
         * The counts are sent as decimal strings. For example, 12 punches in total and 5 in a row
         * give {name=..., punchCardNum=12, continuousPunchCardNum=5} on apphabit_05.
         */
        fun eventShowPunchCardSuccessDialog(name:String,punchCardNum:Int,continuousPunchCardNum:Int)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            map.put("punchCardNum", punchCardNum.toString())
            map.put("continuousPunchCardNum", continuousPunchCardNum.toString())
            statistics("apphabit_05", map)
        }
        fun eventShowPunchCardFailureDialog(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("apphabit_08", map)
        }
        /**
         * Adding sends apphabit_10 and deleting sends apphabit_09, so the IDs do not follow the
         * order of the functions; match events by ID, not by position.
         */
        fun eventAddHabit(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("apphabit_10", map)
        }
        fun eventDeleteHabit(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("apphabit_09", map)
        }

        fun eventClickHonor()
        {
            statistics("apphabit_11", null)
        }
        /**
         * The More button tap carries no attributes. clickIndexMoreFunction and clickIndexFunction
         * add the function name under the key name, as appmetro_38 and appmetro_39.
         */
        fun clickIndexMoreButton()
        {
            statistics("appmetro_37", null)
        }
        fun clickIndexMoreFunction(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appmetro_38", map)
        }

        fun clickIndexFunction(name: String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appmetro_39", map)
        }

        /**
         * 进入到奇遇界面埋点
         */
        fun adventureSplashOnCreate()
        {
            // Sends appchat_01 with no attributes.
            statistics("appchat_01", null)
        }
        fun clickAdventureSplashMetro()
        {
            statistics("appchat_02", null)
        }
        fun clickAdventureSplashEnter()
        {
            statistics("appchat_03", null)
        }
        fun clickAdventureSettingNext()
        {
            statistics("appchat_04", null)
        }
        /**
         * The appchat_ events from 05 to 08 each carry the name under the key name and differ only
         * in the ID.
         */
        fun clickAdventureListTheme(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appchat_05", map)
        }
        fun clickAdventureReceiveMsgBtn(name: String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appchat_06", map)
        }
        fun clickAdventureSendMsgBtn(name: String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appchat_07", map)
        }
        fun clickAdventureMsgListBtn(name: String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appchat_08", map)
        }

        /**
         * Rejecting and responding from message info are separate events, appchat_09 and
         * appchat_10.
         */
        fun clickAdventureMsgInfoRejectBtn()
        {
            statistics("appchat_09", null)
        }

        fun clickAdventureMsgInfoResponseBtn()
        {
            statistics("appchat_10", null)
        }

        /**
         * Report and response from a received message are appchat_11 and appchat_12; the same
         * actions from the list are appchat_17 and appchat_16.
         */
        fun clickAdventureReportMsgByReceiveMsg()
        {
            statistics("appchat_11", null)
        }

        fun clickAdventureResponseMsgByReceiveMsg()
        {
            statistics("appchat_12", null)
        }

        /**
         * The status uses "0" for success and "1" for failure. A call with isSuccess = true sends
         * {status=0} on appchat_13, so a filter on status 0 counts the successful sends.
         */
        fun sendMessageStatus(isSuccess:Boolean)
        {
            val map = mutableMapOf<String, String>()
            map.put("status", if (isSuccess)"0" else "1")
            statistics("appchat_13", map)
        }

        fun clickCloseSendMessageDialog()
        {
            statistics("appchat_14", null)
        }

        /**
         * Sends the title under the key title on appchat_15.
         */
        fun clickCloseMessageInfo(title:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("title", title)
            statistics("appchat_15", map)
        }

        fun clickAdventureResponseMsgByList()
        {
            statistics("appchat_16", null)
        }

        fun clickAdventureReportMsgByList()
        {
            statistics("appchat_17", null)
        }

        fun clickAdventureMsgListSendBtnByKeyboard()
        {
            statistics("appchat_18", null)
        }

        /**
         * Sends the name under the key name on appchat_19.
         */
        fun clickOpenAdventureMessage(name:String)
        {
            val map = mutableMapOf<String, String>()
            map.put("name", name)
            statistics("appchat_19", map)
        }

        /**
         * 统计入口方法
         */
        fun statistics(eventId: String,map: Map<String,String>?)
        {
            // Selects one of the two onEvent overloads. A null map sends only the event ID, and
            // any non-null map, even an empty one, goes with the second overload as event
            // attributes. The context is read from UMengApplication.application.application on
            // every call, not stored here. The function is public, so callers can also send IDs
            // that have no named wrapper.
            if (map == null) MobclickAgent.onEvent(UMengApplication.application.application, eventId) else MobclickAgent.onEvent(UMengApplication.application.application,eventId,map)
        }


        /**
         * 统计app启动
         */
        fun appStart(url: String)
        {
            // The url is stored unchanged under the key source on appstart_06, with no parsing or
            // checks.
            val map = mutableMapOf<String, String>()
            map.put("source", url)
            statistics("appstart_06", map)
        }

        /**
         * 首页导航地铁tab
         */
        fun homeTabClickMetro()
        {
            // The four home-tab functions report under four different prefixes: appmetro_40,
            // appadven_01, appmes_01 and appmenu_26.
            statistics("appmetro_40", null)
        }


        /**
         * 首页导航奇遇tab
         */
        fun homeTabClickAdventure()
        {
            statistics("appadven_01", null)
        }

        /**
         * 首页导航消息tab
         */
        fun homeTabClickMessage()
        {
            statistics("appmes_01", null)
        }

        /**
         * 首页导航个人中心菜单
         */
        fun homeTabClickMe()
        {
            statistics("appmenu_26", null)
        }
        fun metroSwitchCityClick(){
            // Sends appmetro_41; this is a different event from eventSwitchCity, which sends
            // appmenu_01.
            statistics("appmetro_41", null)
        }
        //地铁显示任务提示
        fun metroShowTaskDialog()
        {
            // Sends appmetro_42 with no attributes.
            statistics("appmetro_42", null)
        }
    }
}
