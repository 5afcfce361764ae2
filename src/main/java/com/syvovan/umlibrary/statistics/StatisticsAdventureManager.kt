/*
 * Reports user actions in the adventure flow, such as screens opened, dialog buttons, and sending
 * or praising messages, by calling StatisticsManager.statistics with a fixed event id. Most
 * functions send a null map. A few build a fresh string map on each call that encodes a Boolean or
 * Int argument as text, so the statistics call receives only strings. Nothing is stored between
 * calls, so the functions may be called in any order.
 */
package com.syvovan.umlibrary.statistics

class StatisticsAdventureManager {

    companion object {

        /**
         * Type codes for praiseAdventureMessage. They are sent as text, so NORMAL goes out as "0",
         * ASK as "1" and INVITE as "2".
         */
        const val PRAISE_ADVENTURE_MESSAGE_NORMAL = 0
        const val PRAISE_ADVENTURE_MESSAGE_ASK = 1
        const val PRAISE_ADVENTURE_MESSAGE_INVITE = 2

        /**
         * 起航页-设置页-界面打开
         */
        fun adventureSettingActivityShow() {
            // Opening the settings screen and opening the screen shown before settings
            // (adventureSettingActivityShowOnlySex) use different ids, so each opening needs its
            // own call.
            StatisticsManager.statistics("appadven_02", null)
        }

        /**
         * 起航页打开
         */
        fun adventureFragmentShow() {
            StatisticsManager.statistics("appadven_03", null)
        }

        /**
         * 起航页筛选按钮点击
         */
        fun adventureFragmentFilterButtonClick() {
            StatisticsManager.statistics("appadven_04", null)
        }

        /**
         * 起航页-点击接收信息（含横幅弹窗、迷航页接收按钮）
         */
        fun adventureFragmentClickReceiveMessage() {
            StatisticsManager.statistics("appgetm_01", null)
        }


        /**
         * 起航页-点击接收信息后提示弹框展示
         */
        fun adventureFragmentNoticeConsumeIntegralTipDialogShow() {
            StatisticsManager.statistics("appgetm_02", null)
        }

        /**
         * 起航页-点击接收信息后提示弹框——赚取积分
         */
        fun adventureFragmentNoticeConsumeIntegralTipClickGetIntegral() {
            StatisticsManager.statistics("appgetm_03", null)
        }

        /**
         * 起航页-点击接收信息后提示弹框——OK
         */
        fun adventureFragmentNoticeConsumeIntegralTipClickOK() {
            StatisticsManager.statistics("appgetm_04", null)
        }


        /**
         * 收到信息弹窗-点击头像
         */
        fun adventureReceiveDialogClickHeadPic() {
            StatisticsManager.statistics("appgetm_05", null)
        }

        /**
         * 用户主页-点赞
         */
        fun userHomePageActivityClickPraise() {
            StatisticsManager.statistics("appgetm_06", null)
        }

        /**
         * 收到互点赞弹窗展示
         */
        fun praiseEachOtherDialogShow() {
            StatisticsManager.statistics("appgetm_07", null)
        }

        /**
         * 收到互点赞弹窗-点击回复
         */
        fun praiseEachOtherDialogClickSayHi() {
            StatisticsManager.statistics("appgetm_08", null)
        }

        /**
         * 收到信息弹窗-点击举报
         */
        fun receiveMessageDialogClickReport() {
            StatisticsManager.statistics("appgetm_09", null)
        }


        /**
         * 常规信息弹窗展示
         */
        fun receiveMsgByNormalDialogShow() {
            // The four dialog-show events below differ only by id, one per message kind, so the
            // caller must pick the function that matches the dialog it opened.
            StatisticsManager.statistics("appgetm_11", null)
        }

        /**
         * 求助信息弹窗展示
         */
        fun receiveMsgByAskDialogShow() {
            StatisticsManager.statistics("appgetm_12", null)
        }

        /**
         * 邀请信息弹窗展示
         */
        fun receiveMsgByInviteDialogShow() {
            StatisticsManager.statistics("appgetm_13", null)
        }

        /**
         * 话题信息弹窗展示
         */
        fun receiveMsgByActivityDialogShow() {
            StatisticsManager.statistics("appgetm_14", null)
        }

        /**
         * 常规信息弹窗——不感兴趣
         */
        fun receiveMsgByNormalDialogClickNotInterest() {
            StatisticsManager.statistics("appgetm_15", null)
        }

        /**
         * 常规信息弹窗——感兴趣
         *
         * @param isAdventureFragmentOpen  入口（是否是层游界面触发）
         */
        fun receiveMsgByNormalDialogClickInterest(isAdventureFragmentOpen: Boolean) {
            // A new map is built on every call, so no attribute carries over from one event to the
            // next.
            val map: MutableMap<String, String> = mutableMapOf()
            // The way attribute is "0" when the adventure screen triggered the dialog and "1" for
            // any other entry; for example, isAdventureFragmentOpen = false gives way = "1".
            map["way"] = if (isAdventureFragmentOpen) "0" else "1"
            StatisticsManager.statistics("appgetm_16", map)
        }

        /**
         * 求助信息弹窗——不感兴趣
         */
        fun receiveMsgByAskDialogClickNotInterest() {
            StatisticsManager.statistics("appgetm_17", null)
        }

        /**
         * 求助信息弹窗——回答正确的界面展示
         */
        fun receiveMsgByAskAnswerRightDialogShow() {
            StatisticsManager.statistics("appgetm_18", null)
        }

        /**
         * 求助信息弹窗——打招呼
         *
         * @param isAdventureFragmentOpen  入口（是否是层游界面触发）
         */
        fun receiveMsgByAskAnswerRightDialogSayHi(isAdventureFragmentOpen: Boolean) {
            val map: MutableMap<String, String> = mutableMapOf()
            // This uses the same way encoding as the normal-message interest event: true gives "0"
            // and false gives "1".
            map["way"] = if (isAdventureFragmentOpen) "0" else "1"
            StatisticsManager.statistics("appgetm_19", map)
        }

        /**
         * 邀请信息弹窗——不感兴趣
         */
        fun receiveMsgByInviteDialogClickNotInterest() {
            StatisticsManager.statistics("appgetm_20", null)
        }

        /**
         * 邀请信息弹窗——我感兴趣
         *
         * @param isAdventureFragmentOpen  入口（是否是层游界面触发）
         */
        fun receiveMsgByInviteDialogClickInterest(isAdventureFragmentOpen: Boolean) {
            val map: MutableMap<String, String> = mutableMapOf()
            // Again true maps to "0" and false to "1", which keeps the way attribute the same
            // across the three message kinds that carry it.
            map["way"] = if (isAdventureFragmentOpen) "0" else "1"
            StatisticsManager.statistics("appgetm_21", map)
        }

        /**
         * 话题信息弹窗——不感兴趣
         */
        fun receiveMsgByActivityDialogClickNotInterest() {
            StatisticsManager.statistics("appgetm_22", null)
        }

        /**
         * 话题信息弹窗——我感兴趣
         */
        fun receiveMsgByActivityDialogClickInterest() {
            // Unlike the normal and invite interest events, the topic interest event carries no
            // way attribute.
            StatisticsManager.statistics("appgetm_23", null)
        }


        /**
         * 起航页-点击发送信息
         */
        fun adventureFragmentClickSendMessage() {
            StatisticsManager.statistics("appsendm_01", null)
        }

        /**
         * 点击发送求助
         */
        fun sendAdventureActivityClickAsk() {
            StatisticsManager.statistics("appsendm_02", null)
        }

        /**
         * 点击发送常规
         */
        fun sendAdventureActivityClickNormal() {
            StatisticsManager.statistics("appsendm_03", null)
        }

        /**
         * 点击发送邀请
         */
        fun sendAdventureActivityClickInvite() {
            StatisticsManager.statistics("appsendm_04", null)
        }

        /**
         * 层游信息末尾点击发送
         *
         * @param type     发送的类型
         * @param isSuccess 发送结果
         */
        fun sendAdventureActivityClickSend(type: String, isSuccess: Boolean) {
            val map: MutableMap<String, String> = mutableMapOf()
            // The type is sent unchanged, so callers must pass the exact text the reports group
            // by; an empty string is sent as it is.
            map["type"] = type
            // Success is encoded as "0" and failure as "1"; for example, a failed send gives
            // status = "1".
            map["status"] = if (isSuccess) "0" else "1"
            // For example, sendAdventureActivityClickSend("x", true) reports appsendm_05 with
            // {type=x, status=0}.
            StatisticsManager.statistics("appsendm_05", map)
        }

        /**
         * 我的页-迷航信息item点击
         */
        fun openMetroAdventureMessage() {
            // This function and the next one track two separate steps: opening lost messages from
            // the personal page, then tapping an item on the lost-message page.
            StatisticsManager.statistics("appadven_05", null)
        }

        /**
         * 迷航信息页面item点击
         */
        fun clickMetroAdventureMessage() {
            StatisticsManager.statistics("appadven_06", null)
        }

        /**
         * 起航页-设置前界面打开
         */
        fun adventureSettingActivityShowOnlySex() {
            StatisticsManager.statistics("appadven_07", null)
        }

        /**
         * 起航页-设置界面，性别选择
         *
         * @param isBoy 性别
         */
        fun adventureSettingActivityChooseSex(isBoy: Boolean) {
            val map: MutableMap<String, String> = mutableMapOf()
            // isBoy = true yields sex = "0", and false yields "1".
            map["sex"] = if (isBoy) "0" else "1"
            StatisticsManager.statistics("appadven_08", map)
        }

        /**
         * 赞同接收到的迷航信息
         *
         * @param type  PRAISE_ADVENTURE_MESSAGE_NORMAL\PRAISE_ADVENTURE_MESSAGE_ASK\PRAISE_ADVENTURE_MESSAGE_INVITE
         */
        fun praiseAdventureMessage(type: Int) {
            // Only a single type entry is sent, so the screen that triggered the praise is not
            // recorded.
            val map: MutableMap<String, String> = mutableMapOf()
            // The Int is not checked against the three PRAISE_ADVENTURE_MESSAGE constants, so any
            // value, for example 5, is sent as its decimal text "5".
            map["type"] = type.toString()
            StatisticsManager.statistics("appgetm_24", map)
        }

        /**
         * 用户主页起航活动打开
         */
        fun userPageHomeActivityShow() {
            StatisticsManager.statistics("appgetm_25", null)
        }

        /**
         * 用户主页起航活动点击【打招呼】
         */
        fun userPageHomeActivitySayHi() {
            StatisticsManager.statistics("appgetm_26", null)
        }

        /**
         * 用户主页-点击动态
         */
        fun clickDynamic() {
            StatisticsManager.statistics("appgetm_27", null)
        }

        /**
         * 用户主页-点击动态点赞
         */
        fun praiseDynamic() {
            StatisticsManager.statistics("appgetm_28", null)
        }

        /**
         * 求助信息发送页-更换问题（求助发送名称更换）
         */
        fun publishAdventureMessageAskClickChangeQuestion() {
            // Each call reports once, so repeated question changes are counted as separate events.
            StatisticsManager.statistics("appsendm_06", null)
        }
    }
}
