/*
 * Drives a user's feed screen: it loads the feed list, opens the matching detail screen for a
 * tapped item, toggles praise on an item, and keeps the list in step with local broadcasts sent
 * from other screens. Items of type 0, 1 or 2 are handled as messages, and type 3 as activity
 * topics; any other type is ignored. The user id and broadcast registration are set up in
 * initDataBeforeView, and the receiver is released in onDestroy. getDynamic depends on that user
 * id, which stays 0 until initDataBeforeView or updateUserId sets it. A praise change touches
 * local state only once the server confirms it, and then it is announced to other screens.
 */
package com.syvovan.palmmetro.module.person.dynamic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.NewAdventurePresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoFPresenter
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgBaseDialog
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.ChangeMessagePraiseStatusRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.request.GetDynamicListRequest
import com.syvovan.palmmetro.service.adventure.request.PraiseAdventureActivityTopicOrCommentRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicJoinAdventureActivity
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicMessage
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager

class DynamicPresenter(view: DynamicView) : AbstractPresenter<DynamicView>(view) {

    //当前页面对应的用户id
    var userId: Int = 0
    //是否是自己的页面
    val isMe: Boolean by lazy { view.bundle.getBoolean("PARAM_IS_ME", false) }
    /**
     * Lazy, so the same receiver instance is used both when registering and when unregistering in
     * onDestroy.
     */
    private val myReceiver: MyReceiver by lazy { MyReceiver() }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        //注册广播接收器
        val filter = IntentFilter()
        filter.addAction("BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS")
        filter.addAction("BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS")
        filter.addAction("BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC")
        // Deletion of messages is only listened for on the user's own page.
        if (isMe)
            filter.addAction("BROAD_ACTION_DELETE_ADVENTURE_MESSAGE")

        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(myReceiver, filter)
        // Falls back to -1 when the bundle has no user id, and getDynamic treats -1 as having
        // nothing to load.
        userId = view.bundle.getInt("PARAM_USER_ID", -1)
    }

    fun getDynamic(isRefresh: Boolean) {
        // With no user, the refresh indicator is still ended so the view does not keep spinning,
        // and no request is sent.
        if (userId == -1) {
            view.refreshComplete()
            return
        }
        val request = GetDynamicListRequest(userId)
        // isRefresh is passed through to the list observer, which handles how the response is
        // applied. Whatever the result, onCompleted ends the refresh, including on a network
        // error.
        AdventureServiceImpl().getDynamicList(mCompositeDisposable, request, object : MovieSimpleListBeanObserver<UserDynamic>(this, request, isRefresh, true) {
            override fun onCompleted(hasNetError: Boolean) {
                super.onCompleted(hasNetError)
                view.refreshComplete()
            }
        })
    }

    fun openDynamicInfo(userDynamic: UserDynamic) {
        StatisticsAdventureManager.clickDynamic()
        // The click is counted first. Types 0 to 2 open the message dialog and type 3 opens the
        // activity screen; any other type does nothing beyond the count.
        when (userDynamic.newsinfo.ntype) {
            0, 1, 2 -> {
                //打开行者事件
                view.stopVoicePlay()
                openAdventureMessageDialog(DynamicMessage(userDynamic.newsinfo).mid)
            }
            3 -> {
                //活动话题动态
                val activity = DynamicJoinAdventureActivity(userDynamic.newsinfo)
                AdventureEventInfoActivity.startActivity(view.currentActivity, activity.hid, true)
            }
        }
    }

    /**
     * 打开启程接收信件Dialog
     */
    private fun openAdventureMessageDialog(id: Int) {
        // The last known location is sent along with the message id.
        val lastLocationResult = LocationUtils.getLastLocationResult()
        val request = GetAdventureMessageRequest(id, lastLocationResult.latitude, lastLocationResult.longitude)
        AdventureServiceImpl().getMessage(mCompositeDisposable, request, object : MovieBeanObserver<AdventureMessage>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<AdventureMessage>, bean: AdventureMessage) {
                super.onBusinessSuccess(response, bean)
                //重新通过setter写入msgattr
                bean.minfo.msgattr = bean.minfo.msgattr
                // The dialog's operation type depends on whether this is the user's own page.
                NewAdventurePresenter.showReceiveAdventureMessageDialog(view.currentActivity, bean, operationType = if (isMe) 2 else 0)
            }
        })
    }

    /**
     * 切换userId
     */
    fun updateUserId(userId: Int) {
        // Setting a new user always reloads as a refresh, replacing the list of the previous user.
        this.userId = userId
        getDynamic(true)
    }

    /**
     * 改变点赞状态
     */
    fun changePraiseStatus(userDynamic: UserDynamic) {
        StatisticsAdventureManager.praiseDynamic()
        // The praise tap is counted before the login check. A user who is not logged in is sent to
        // login, and no request is made.
        if (!UserManagerStatus.getInstance().isLogin()) {
            LoginActivity.startActivity(view.currentActivity)
            return
        }
        when (userDynamic.newsinfo.ntype) {
            0, 1, 2 -> {
                changeAdventureMessagePraiseStatus(userDynamic)
            }
            3 -> {
                changeAdventureActivityTopicPraiseStatus(userDynamic)
            }
        }
    }

    private fun changeAdventureActivityTopicPraiseStatus(userDynamic: UserDynamic) {
        val dynamicActivity = DynamicJoinAdventureActivity(userDynamic.newsinfo)
        // Asks for the opposite of the current state: ftype 0 removes a praise and 1 adds one. For
        // example, an item that is already praised sends 0, and on success its flag flips to
        // false.
        val request = PraiseAdventureActivityTopicOrCommentRequest(if (userDynamic.hasPraise()) 0 else 1, 0, dynamicActivity.joinid)
        AdventureServiceImpl().praiseAdventureActivityTopicOrComment(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                super.onBizSuccess(response)
                // The local praise flag flips only after the server confirms, so a failed request
                // leaves the UI unchanged. A repeated request, e.g. a second quick tap, finds its
                // state already shown; flipping again would undo the first.
                if (userDynamic.hasPraise() == (request.ftype == 1)) return
                userDynamic.setPraiseStatus(!userDynamic.hasPraise())
                view.updatePraiseUI(userDynamic)
                // Announces the new state and the item's prnum, as read after setPraiseStatus, so
                // that other screens showing this topic can update.
                AdventureEventInfoFPresenter.updateTopicPraiseStatus(view.currentActivity, dynamicActivity.hid, dynamicActivity.joinid, userDynamic.hasPraise(), userDynamic.newsinfo.prnum)
            }
        })
    }

    private fun changeAdventureMessagePraiseStatus(userDynamic: UserDynamic) {
        val dynamicMessage = DynamicMessage(userDynamic.newsinfo)
        // Same rule as for topics: 0 when the item is currently praised, and 1 when it is not.
        val praiseStatus = if (userDynamic.hasPraise()) 0 else 1
        val changeMessagePraiseStatusRequest = ChangeMessagePraiseStatusRequest(dynamicMessage.mid, praiseStatus)
        AdventureServiceImpl().changeMessagePraiseStatusRequest(mCompositeDisposable, changeMessagePraiseStatusRequest, object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                super.onBizSuccess(response)
                // Same guard as for topics. If praiseStatus was 1 and the item already shows as
                // praised by the time the response arrives, nothing changes.
                if (userDynamic.hasPraise() == (praiseStatus == 1)) return
                userDynamic.setPraiseStatus(!userDynamic.hasPraise())
                view.updatePraiseUI(userDynamic)
                // Announces the message's new praise state and count to other screens.
                AdventureMsgBaseDialog.sendChangeAdventureMessagePraiseStatusBroad(view.currentActivity, dynamicMessage.mid, userDynamic.hasPraise(), userDynamic.newsinfo.prnum)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same context source and receiver instance as the registration in
        // initDataBeforeView.
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(myReceiver)
    }

    fun openPhotoScanActivity(userDynamic: UserDynamic) {
        // The pictures are copied into an ArrayList, and viewing starts at the first one.
        PhotoScanActivity.startActivity(view.currentActivity, ArrayList(userDynamic.newsinfo.pics), 0)
    }

    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored.
            if (intent == null)
                return
            when (intent.action) {
            //监听到改变消息点赞状态的改变
                "BROAD_ACTION_CHANGE_ADVENTURE_MESSAGE_PRAISE_STATUS" -> {
                    val status = intent.getBooleanExtra("PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_STATUS", false)
                    // A missing id arrives as -1 and a missing count as 0; all three values are
                    // passed to the view unchanged.
                    val praiseID = intent.getIntExtra("PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_ID", -1)
                    val praiseNum = intent.getIntExtra("PARAM_BROAD_ADVENTURE_MESSAGE_PRAISE_NUM", 0)
                    view.updateAdventureMessagePraiseStatusWhenBroad(status, praiseID, praiseNum)
                }
                "BROAD_ACTION_DELETE_ADVENTURE_MESSAGE" -> {
                    //删除启程消息
                    val deleteId = intent.getIntExtra("PARAM_BROAD_ADVENTURE_MESSAGE_DELETE_ID", -1)
                    // The id is passed on as read, which is -1 when the extra is absent.
                    view.deleteAdventureMessage(deleteId)
                }
            //监听到活动话题点赞状态的改变
                "BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS" -> {
                    // These extras use the "BOARD" keys, and a missing praise flag defaults to
                    // true. The ids default to 0.
                    val praiseStatus = intent.getBooleanExtra("PARAM_BOARD_IS_PRAISE", true)
                    val num = intent.getIntExtra("PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_NUM", 0)
                    val topicID = intent.getIntExtra("PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_ID", 0)
                    val activityId = intent.getIntExtra("PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_BELONG_ACTIVITY_ID", 0)
                    view.updateTopicPraiseStatusWhenBroad(activityId, topicID, praiseStatus, num)
                }
            //监听到活动话题的删除
                "BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC" -> {
                    val deleteTopicID = intent.getIntExtra("PARAM_BROAD_DELETE_ADVENTURE_ACTIVITY_TOPIC_ID", -1)
                    // A missing topic id, which reads as -1, is ignored instead of being passed to
                    // the view.
                    if (deleteTopicID != -1) {
                        view.deleteAdventureMessageActivityTopic(deleteTopicID)
                    }
                }
            }
        }
    }

    /**
     * 去发布行者消息
     */
    fun goToPublishAdventureMessage() {
        SendAdventureMsgActivity.startActivity(view.currentActivity, true)
    }
}
