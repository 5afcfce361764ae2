/*
 * Drives the adventure screen by fetching the user's send/receive status and deciding how a
 * message may be received: free, for points after a once-per-day confirmation, or not at all. When
 * allowed, it fetches a nearby message and passes it to the view. Network results arrive through
 * MovieBeanObserver callbacks bound to mCompositeDisposable. The last status bean is cached so
 * sendMsg can quote the posting reward, and two Preference-backed fields persist the last points
 * confirmation time and whether the first-post tip was shown. A local broadcast is registered in
 * initDataBeforeView and unregistered in onDestroy; when a post succeeds, it triggers a status
 * refresh that only updates the award label.
 */
package com.syvovan.palmmetro.module.adventure.newest

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.filter.AdventureFilterDialog
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByActivityDialog
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByInviteDialog
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByNormalDialog
import com.syvovan.palmmetro.module.adventure.newest.message.receive.ask.AdventureMsgByAskDialog
import com.syvovan.palmmetro.module.adventure.old.setting.AdventureSettingActivity
import com.syvovan.palmmetro.module.helper.OpenActivityHelper
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.user.UserInfoActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureSendAndReceiveStatusRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.AdventureSendAndReceiveStatus
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.date.TimeUtil
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity

/**
 * Needs view.currentActivity to already be a Context when the presenter is constructed, because
 * both Preference fields cast it while the object is built; dialog methods further need it to be
 * an Activity.
 */
class NewAdventurePresenter(view: NewAdventureView) : AbstractPresenter<NewAdventureView>(view) {

    /**
     * Null until the first successful status call, which is why sendMsg falls back to a default
     * reward.
     */
    private var adventureSendAndReceiveStatus: AdventureSendAndReceiveStatus? = null

    /**
     * Reset to false whenever a receive dialog is shown.
     */
    var isReceiveAdventureMessage = false

    private var handler = Handler()

    fun openUserInfoActivity() {
        UserInfoActivity.startActivity(view.currentActivity)
    }

    /**
     * With the default true, only the publish-award label is refreshed; passing false also runs
     * the receive decision and lets a failure stop the receive animation.
     */
    fun getSendOrReceiveStatus(isOnlyGetPublishAward: Boolean = true) {
        val request = GetAdventureSendAndReceiveStatusRequest()
        AdventureServiceImpl().getAdventureSendAndReceiveStatus(
            mCompositeDisposable,
            request,
            object : MovieBeanObserver<AdventureSendAndReceiveStatus>() {
                override fun onBusinessSuccess(
                    response: MovieBaseResponse<AdventureSendAndReceiveStatus>,
                    bean: AdventureSendAndReceiveStatus
                ) {
                    super.onBusinessSuccess(response, bean)
                    // Cached before anything else so that a later sendMsg quotes the latest gold
                    // value.
                    adventureSendAndReceiveStatus = bean
                    //只获取发布奇遇奖励数时不接收消息
                    if (!isOnlyGetPublishAward) {
                        receiveAdventureMessage(bean)
                    }
                    // Runs in both modes, e.g. gold 10 shows "+10"; the second argument tells the
                    // view whether today's post has already been made.
                    view.updatePublishAward("+" + bean.gold, bean.judgeHasSendMessageToday())
                }

                // Order matters: free receives are used first, points only when no free ones
                // remain, and the out-of-points dialog only when neither check passes.
                fun receiveAdventureMessage(bean: AdventureSendAndReceiveStatus) {
                    when {
                        bean.hasFreeNumToReceiveMessage() -> {
                            getAdventureMessage()
                        }
                        bean.judgeHasEnoughGoldToReceiveOneMessage() -> {
                            askIsUseIntegralToReceiveMessage(bean)
                        }
                        else -> {
                            tellUserIntegralNotEnough(bean)
                        }
                    }
                }

                // Left empty so that business errors from the status call are not shown to the
                // user.
                override fun toastBizError(response: MovieBaseResponse<AdventureSendAndReceiveStatus>?) {

                }

                // Called for non-success outcomes; the animation is stopped only when a receive
                // was in progress, so a background award refresh leaves it untouched.
                override fun onAllNotBusinessCondition() {
                    super.onAllNotBusinessCondition()
                    //只获取发布奇遇奖励数时不停止接收动画
                    if (!isOnlyGetPublishAward) {
                        view.stopReceiveMsgAnim()
                    }
                }
            }
        )

    }

    /**
     * 告知积分不足
     */
    private fun tellUserIntegralNotEnough(bean: AdventureSendAndReceiveStatus) {
        //积分不足
        ChooseDialog.Builder(view.currentActivity as Activity)
            .setTitle("提示")
            .setContent(bean.gettip)
            .setBtnLeftText(
                "明天再来",
                object : ChooseDialog.OnChooseDialogInterface {
                    // Both buttons stop the receive animation because no message is fetched after
                    // this dialog.
                    override fun onClick(dialog: ChooseDialog) {
                        view.stopReceiveMsgAnim()
                    }
                }
            )
            .setBtnRightText(
                "获取积分",
                object : ChooseDialog.OnChooseDialogInterface {
                    override fun onClick(dialog: ChooseDialog) {
                        view.stopReceiveMsgAnim()
                        WebActivity.startActivity(view.currentActivity, HFiveManager.getIntegralShopUrl())
                    }
                })
            .create()
    }

    /**
     * 询问是否消耗积分接收消息
     */
    private fun askIsUseIntegralToReceiveMessage(bean: AdventureSendAndReceiveStatus) {
        // True when the stored time is 0, meaning no confirmation has been saved yet; isSameDay is
        // then forced to false so the dialog appears.
        val hasShowUseIntegralToReceiveMessageTip = showUseIntegralToReceiveMessageTimTime == 0L.toLong()
        // Example: confirmed earlier today, so the message is fetched without asking; confirmed
        // yesterday, so the dialog is shown again.
        val isSameDay = if (hasShowUseIntegralToReceiveMessageTip) false else TimeUtil.judgeIsSameDay(showUseIntegralToReceiveMessageTimTime, System.currentTimeMillis())
        if (isSameDay) { //同一天
            getAdventureMessage()
        } else { //不同天
            StatisticsAdventureManager.adventureFragmentNoticeConsumeIntegralTipDialogShow()
            //如果有积分接收消息
            ChooseDialog.Builder(view.currentActivity as Activity)
                .setTitle("提示")
                .setContent(bean.gettip)
                .setBtnLeftText(
                    "获取积分",
                    object : ChooseDialog.OnChooseDialogInterface {
                        // Choosing to get points cancels this receive, so the animation stops and
                        // no time is saved, and the prompt returns on the next attempt.
                        override fun onClick(dialog: ChooseDialog) {
                            view.stopReceiveMsgAnim()
                            StatisticsAdventureManager.adventureFragmentNoticeConsumeIntegralTipClickGetIntegral()
                            WebActivity.startActivity(view.currentActivity, HFiveManager.getIntegralShopUrl())
                        }
                    })
                .setBtnRightText(
                    "确定",
                    object : ChooseDialog.OnChooseDialogInterface {
                        override fun onClick(dialog: ChooseDialog) {
                            StatisticsAdventureManager.adventureFragmentNoticeConsumeIntegralTipClickOK()
                            getAdventureMessage()
                            // Saved only on confirm, after the fetch starts; this timestamp
                            // suppresses the dialog for the rest of that day.
                            showUseIntegralToReceiveMessageTimTime = System.currentTimeMillis()
                        }
                    })
                .create()
        }
    }

    /**
     * Persisted under this preference key; the default 0 stands for "never confirmed", which
     * askIsUseIntegralToReceiveMessage tests for.
     */
    private var showUseIntegralToReceiveMessageTimTime by Preference<Long>(view.currentActivity as Context, "show_use_integral_to_receive_adventure_message_tip", 0L)

    fun getAdventureMessage() {
        // Uses the last cached location result rather than requesting a new fix.
        val location = LocationUtils.getLastLocationResult()
        val request = GetAdventureMessageRequest(
            latitude = location.latitude,
            longitude = location.longitude
        )
        AdventureServiceImpl().getMessage(
            mCompositeDisposable,
            request,
            object : MovieBeanObserver<AdventureMessage>() {
                override fun onBusinessSuccess(
                    response: MovieBaseResponse<AdventureMessage>,
                    bean: AdventureMessage
                ) {
                    super.onBusinessSuccess(response, bean)
                    bean.minfo.msgattr = bean.minfo.msgattr
                    // On success the view animates the message in; nothing here stops the receive
                    // animation on this path.
                    view.showMsgAppearAnim(bean)
                }

                override fun onAllNotBusinessCondition() {
                    super.onAllNotBusinessCondition()
                    // On failure the animation is stopped so the receive state does not stay
                    // running.
                    view.stopReceiveMsgAnim()
                }
            }
        )
    }

    /**
     * Gates in order: a user who is not logged in goes to login, and a logged-in user without
     * adventure settings goes to the setting screen; the filter dialog opens only after both
     * checks pass.
     */
    fun openFilterDialog() {
        StatisticsAdventureManager.adventureFragmentFilterButtonClick()
        if (!UserManagerStatus.getInstance().isLogin()) {
            LoginActivity.startActivity(view.currentActivity)
            return
        }
        if (!UserManager.getInstance().judgeHasSettingAdventure()) {
            AdventureSettingActivity.startActivity(view.currentActivity)
            return
        }
        /*
          如果有设置，再打开过滤页
         */
        AdventureFilterDialog(view.currentActivity as Activity).show()
    }

    fun sendMsg() {
        StatisticsAdventureManager.adventureFragmentClickSendMessage()
        //首次提醒奇遇可获取积分
        if (!showPublishAdventureMessageCanGainIntegralTip) { //还没提示过
            // The 5 applies only before any status has loaded; with a loaded gold of 8 the tip
            // reads 8.
            val integralReward = adventureSendAndReceiveStatus?.gold ?: 5
            // Set before the dialog is built, so the tip is shown only once even if its button is
            // never pressed.
            showPublishAdventureMessageCanGainIntegralTip = true
            ChooseDialog.Builder(view.currentActivity as Activity)
                .setTitle("发贴奖励")
                .setContent("每天首次发贴获得${integralReward}个积分哦")
                .setBtnRightText(
                    "我知道了",
                    object : ChooseDialog.OnChooseDialogInterface {
                        override fun onClick(dialog: ChooseDialog) {
                            // On the first-time path, the publishing screen opens only from this
                            // button.
                            openSendAdventureMessageActivity()
                        }
                    })
                .create()
        } else {
            // After the tip has been shown once, the publishing screen opens directly.
            openSendAdventureMessageActivity()
        }
    }

    private fun openSendAdventureMessageActivity() {
        OpenActivityHelper.openSendAdventureMsgActivity(view.currentActivity as Activity)
    }

    /**
     * Persisted; the default false means the first-post tip has not been shown yet.
     */
    private var showPublishAdventureMessageCanGainIntegralTip by Preference<Boolean>(view.currentActivity as Context, "show_publish_adventure_message_can_gain_integral_tip", false)

    fun showReceiveMsgDialog(bean: AdventureMessage, v: View) {
        isReceiveAdventureMessage = false
        // Marks this as operation type 1 from the view's fragment with ads enabled, and leaves
        // comeFrom at its default 0.
        showReceiveAdventureMessageDialog(view.currentActivity as AppCompatActivity, bean, v, this.view.getFragment(), 1, isOpenAd = true)
    }

    /**
     * 奇遇接收广播相关
     */
    companion object {
        /**
         * 发布奇遇成功广播标识
         */
        const val BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS = "BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS"

        /**
         * 积分奖励参数标识
         */
        const val PARAM_INTEGRAL_REWARD = "PARAM_INTEGRAL_REWARD"

        /**
         * 发布奇遇成功
         */
        fun sendAdventureMessageSuccess(context: Context, integral: Int) {
            // Carries the reward as an Int extra; only receivers registered with
            // LocalBroadcastManager in this process get it.
            val intent = Intent()
            intent.action = BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS
            intent.putExtra(PARAM_INTEGRAL_REWARD, integral)
            //发送广播
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Picks the dialog class from bean.minfo.mtype; when a fragment is given the dialog is
         * shown through it, otherwise through the activity.
         */
        fun showReceiveAdventureMessageDialog(activity: AppCompatActivity, bean: AdventureMessage, animView: View? = null, fragment: Fragment? = null,
                                              operationType: Int = 0,
                                              comeFrom: Int = 0, isOpenAd: Boolean = false) {
            //            根据不同的奇遇消息类型弹出不同对应的弹框
            when (bean.minfo.mtype) {
                0 //发现类
                -> {
                    if (fragment == null) {
                        AdventureMsgByNormalDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(activity)
                    } else {
                        AdventureMsgByNormalDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(fragment)
                    }
                }
                1 //需求
                -> {
                    //求助
                    if (fragment == null) {
                        AdventureMsgByAskDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(activity)
                    } else {
                        AdventureMsgByAskDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(fragment)
                    }
                }
                2 //结伴
                -> {
                    //招募
                    if (fragment == null) {
                        AdventureMsgByInviteDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(activity)
                    } else {
                        AdventureMsgByInviteDialog.newInstance(bean, operationType, animView, comeFrom = comeFrom, isOpenAd = isOpenAd).show(fragment)
                    }
                }
                // Activity-type dialogs are the only ones built without comeFrom.
                3 //活动
                -> {
                    if (fragment == null) {
                        AdventureMsgByActivityDialog.newInstance(bean, operationType, animView, isOpenAd = isOpenAd).show(activity)
                    } else {
                        AdventureMsgByActivityDialog.newInstance(bean, operationType, animView, isOpenAd = isOpenAd).show(fragment)
                    }
                }
                else -> {
                    // Unknown message types get only a toast and no dialog.
                    ToastUtil.showMessage("不支持奇遇类型，请升级APP版本")
                }
            }
        }
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        //注册发布奇遇成功广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS)
        // Registers the lazily created receiver; onDestroy unregisters the same instance through
        // the lazy property.
        LocalBroadcastManager.getInstance(view.currentActivity as Context).registerReceiver(myReceiver, intentFilter)
    }

    /**
     * 接收广播监听器
     */
    private val myReceiver: MyReceiver by lazy { MyReceiver() }

    /**
     * 广播
     */
    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Ignores the reward extra and refetches status in award-only mode, so a successful
            // post never starts a receive.
            if (action !== null && action == BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS) {
                getSendOrReceiveStatus(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(view.currentActivity as Context).unregisterReceiver(myReceiver)
    }
}
