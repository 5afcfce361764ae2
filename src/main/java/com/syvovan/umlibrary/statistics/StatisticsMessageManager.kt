/*
 * Reports actions on the message list, chat screen, system notifications and activity topic pages
 * through StatisticsManager.statistics. Functions for plain taps send a fixed id with a null map.
 * Functions about a specific activity or topic build a new map with a single title entry, and
 * chatActivityShow encodes whether the chat partner is a friend. The title text is sent unchanged,
 * so reports group by whatever string the caller passes.
 */
package com.syvovan.umlibrary.statistics

class StatisticsMessageManager {
    companion object {
        /**
         * 消息列表页-点击起航活动
         */
        fun messageFragmentClickAdventureActivity() {
            StatisticsManager.statistics("appmes_02", null)
        }

        /**
         * 消息页-点击A习惯
         */
        fun messageFragmentClickAHabit() {
            // The event ids in this file do not all share one prefix: this tap, the metro message
            // tap and the H5 visit each use a different one, so a search by prefix alone will miss
            // them.
            StatisticsManager.statistics("apphabit_13", null)
        }

        /**
         * 消息页点击地铁消息
         */
        fun messageFragmentClickMetroMessage() {
            StatisticsManager.statistics("appinfo_14", null)
        }

        /**
         * 起航活动列表页-点击起航活动
         *
         * @param title 活动标题
         */
        fun adventureActivityListClickActivity(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            // The title is passed through without trimming or a length check, so an empty title is
            // sent as an empty value.
            map["title"] = title
            StatisticsManager.statistics("appmes_03", map)
        }

        /**
         * 起航活动详情页-点击参与话题末尾点击发送
         *
         * @param title 话题标题
         */
        fun adventureActivityInfoActivityClickParticipateTopic(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            // This uses the same single-entry title map as the list click, under a different event
            // id.
            map["title"] = title
            StatisticsManager.statistics("appmes_04", map)
        }

        /**
         * 活动话题发表页-末尾点击发表
         *
         * @param title 话题标题
         */
        fun sendAdventureActivityTopic(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["title"] = title
            StatisticsManager.statistics("appmes_05", map)
        }

        /**
         * 起航活动详情页-点击分享
         *
         * @param title 话题标题
         */
        fun adventureActivityInfoActivityClickShare(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["title"] = title
            StatisticsManager.statistics("appmes_06", map)
        }


        /**
         * 话题详情页-评论打开
         *
         * @param title 话题标题
         */
        fun adventureActivityTopicListClickComment(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["title"] = title
            StatisticsManager.statistics("appmes_08", map)
        }

        /**
         * 话题详情页———点赞信息
         *
         * @param title 活动标题
         */
        fun adventureActivityTopicListClickPraise(title: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            map["title"] = title
            StatisticsManager.statistics("appmes_09", map)
        }

        /**
         * 消息页——点击非好友item
         */
        fun messageFragmentClickNotFriendItem() {
            // The not-friend item tap and the not-friend start-chat tap have separate ids, so both
            // are reported only if the caller invokes both functions.
            StatisticsManager.statistics("appmes_10", null)
        }

        /**
         * 消息页——无聊天对象时，点击一键发送迷航活动
         */
        fun messageFragmentClickSendAdventureMessageWhenNoneChatObject() {
            StatisticsManager.statistics("appmes_11", null)
        }

        /**
         * 消息页-点击好友进行聊天
         */
        fun messageFragmentClickFriendToChat() {
            StatisticsManager.statistics("appmes_12", null)
        }

        /**
         * 消息页-点击非好友开始聊天
         */
        fun messageFragmentClickNotFriendToChat() {
            StatisticsManager.statistics("appmes_13", null)
        }

        /**
         * 聊天界面打开
         *
         * @param isFriend 是否是好友
         */
        fun chatActivityShow(isFriend: Boolean) {
            val map: MutableMap<String, String> = mutableMapOf()
            // The encoding here is "1" for a friend and "2" otherwise, unlike the "0"/"1" pairs in
            // the adventure events; for example, opening a chat with a non-friend gives type =
            // "2".
            map["type"] = if (isFriend) "1" else "2"
            StatisticsManager.statistics("appmes_14", map)
        }

        /**
         * 聊天界面——更多操作点击
         */
        fun chatActivityClickMoreOperation() {
            StatisticsManager.statistics("appmes_15", null)
        }

        /**
         * 聊天页——点击求助
         */
        fun chatActivityClickAsk() {
            StatisticsManager.statistics("appmes_16", null)
        }

        /**
         * 聊天页——点击语音
         */
        fun chatActivityClickVoice() {
            StatisticsManager.statistics("appmes_17", null)
        }

        /**
         * 聊天页——点击位置
         */
        fun chatActivityClickLocation() {
            StatisticsManager.statistics("appmes_18", null)
        }

        /**
         * 好友列表页——点击“系统通知”
         */
        fun friendListClickSystemNotify() {
            StatisticsManager.statistics("appmes_19", null)
        }

        /**
         * 聊天系统通知页——点击地铁迷航
         */
        fun chatSystemNotifyClickAdventureMessage() {
            StatisticsManager.statistics("appmes_20", null)
        }

        /**
         * 聊天系统通知页——点击起航活动榜单
         */
        fun chatSystemNotifyClickAdventureActivityTop() {
            StatisticsManager.statistics("appmes_21", null)
        }


        /**
         * 起航活动-详情页-发表评论
         *
         * @param adventureActivityTitle 活动标题
         */
        fun adventureActivityInfoComment(adventureActivityTitle: String) {
            val map: MutableMap<String, String> = mutableMapOf()
            // The parameter name differs from the other title functions, but it fills the same
            // title key.
            map["title"] = adventureActivityTitle
            StatisticsManager.statistics("appmes_23", map)
        }

        /**
         * 聊天界面-点击贴纸
         */
        fun chatActivityClickSticker() {
            StatisticsManager.statistics("appmes_24", null)
        }

        /**
         * 聊天界面-发送贴纸
         */
        fun chatActivitySendSticker() {
            // Tapping the sticker button and actually sending a sticker are reported separately,
            // so the two counts can be compared.
            StatisticsManager.statistics("appmes_25", null)
        }

        /**
         * H5界面访问
         */
        fun h5GameClick (){
            // This H5 visit event sends no page data, so all H5 pages report under the same id.
            StatisticsManager.statistics("appmetro_43", null)
        }
    }
}
