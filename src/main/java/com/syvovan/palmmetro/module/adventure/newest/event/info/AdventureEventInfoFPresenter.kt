/*
 * Presenter for a list of topics under one adventure activity. It loads the list, praises or
 * un-praises a topic or a comment, deletes a topic, and opens the comment and user pages. Results
 * reach the screen mostly through local broadcasts. The companion's send functions post intents on
 * LocalBroadcastManager, and the inner receiver routes each action to a view method. That receiver
 * is registered in initDataBeforeView and unregistered in onDestroy. Every instance of this
 * presenter registered at that moment, this one included, hears its own broadcasts. So a praise or
 * delete done here is also echoed back to this screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListObserver
import com.syvovan.palmmetro.module.adventure.newest.event.info.comment.AdventureEventInfoCommentActivity
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.DeleteAdventureMessageOrAdventureActivityTopicRequest
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityTopicListRequest
import com.syvovan.palmmetro.service.adventure.request.PraiseAdventureActivityTopicOrCommentRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicResponse
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.umlibrary.statistics.StatisticsMeManager
import com.syvovan.umlibrary.statistics.StatisticsMessageManager

/**
 * The recommend flag and activity id are read lazily from the view's bundle on first use, so the
 * bundle must be available by then.
 */
class AdventureEventInfoFPresenter : AbstractPresenter<AdventureEventInfoFView> {
    companion object {
        /**
         * Public, unlike the comment action below, so other classes can name this action directly.
         */
        const val BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS =
            "BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS"
        /**
         * Private, so outside classes post this action by calling
         * sendAdventureActivityTopicCommentSuccess rather than building the intent themselves.
         */
        private const val BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_COMMENT_SUCCESS =
            "BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_COMMENT_SUCCESS"
        private const val BROAD_ACTION_UPDATE_TOPIC_COMMENT_PRAISE_STATUS =
            "BROAD_ACTION_UPDATE_TOPIC_COMMENT_PRAISE_STATUS"
        /**
         * Extra key for the topic parcel, shared by the topic-success, comment-success and
         * comment-praise actions.
         */
        private const val PARAM_BOARD_BEAN_TOPIC =
            "PARAM_BOARD_BEAN_TOPIC"
        private const val PARAM_BOARD_BEAN_COMMENT =
            "PARAM_BOARD_BEAN_COMMENT"
        /**
         * Posts a new topic to every registered receiver in this process; receivers with
         * isRecommend set ignore it.
         */
        fun sendAdventureActivityTopicSuccess(
            context: Context,
            bean: AdventureActivityTopic
        ) {
            val intent = Intent()
            intent.action =
                BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS
            intent.putExtra(
                PARAM_BOARD_BEAN_TOPIC, bean
            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent
            )
        }

        /**
         * The receiver drops this broadcast unless both the comment and the topic extras come back
         * non-null. It then uses the topic's joinid to tell the view where the comment belongs.
         */
        fun sendAdventureActivityTopicCommentSuccess(
            context: Context,
            adventureActivityTopic: AdventureActivityTopic,
            adventureActivityTopicComment: AdventureActivityTopicComment
        ) {
            val intent = Intent()
            intent.action =
                BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_COMMENT_SUCCESS
            intent.putExtra(
                PARAM_BOARD_BEAN_COMMENT, adventureActivityTopicComment
            )
            intent.putExtra(
                PARAM_BOARD_BEAN_TOPIC, adventureActivityTopic
            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent
            )
        }

        /**
         * isPraise is the new state to show. The comment passed in is not changed here, so the
         * receiver's view call is what applies it.
         */
        fun updateTopicCommentPraiseStatus(
            context: Context,
            bean: AdventureActivityTopic,
            adventureActivityTopicComment: AdventureActivityTopicComment,
            isPraise: Boolean
        ) {
            val intent = Intent()
            intent.action =
                BROAD_ACTION_UPDATE_TOPIC_COMMENT_PRAISE_STATUS
            intent.putExtra(
                PARAM_BOARD_BEAN_COMMENT, adventureActivityTopicComment
            )
            intent.putExtra(
                PARAM_BOARD_BEAN_TOPIC, bean
            )
            // The key is declared further down the companion; the order of const declarations does
            // not matter to this reference.
            intent.putExtra(PARAM_BOARD_IS_PRAISE, isPraise)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent
            )
        }

        const val BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS =
            "BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS"
        const val PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_BELONG_ACTIVITY_ID =
            "PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_BELONG_ACTIVITY_ID"
        const val PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_ID =
            "PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_ID"
        const val PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_NUM =
            "PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_NUM"
        const val PARAM_BOARD_IS_PRAISE = "PARAM_BOARD_IS_PRAISE"
        /**
         * Carries only ids and numbers. The receiver compares adventureActivityId with its own
         * presenter's id, so screens showing another activity skip the update. praiseNum is the
         * count after the change, not a delta.
         */
        fun updateTopicPraiseStatus(
            context: Context,
            adventureActivityId: Int,
            adventureActivityTopicId: Int,
            isPraise: Boolean,
            praiseNum: Int
        ) {
            val intent = Intent()
            intent.action =
                BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS
            intent.putExtra(
                PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_ID,
                adventureActivityTopicId

            )
            intent.putExtra(
                PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_BELONG_ACTIVITY_ID,
                adventureActivityId
            )
            intent.putExtra(PARAM_BOARD_IS_PRAISE, isPraise)
            intent.putExtra(
                PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_NUM, praiseNum

            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent
            )
        }

        const val BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC =
            "BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC"
        const val PARAM_BROAD_DELETE_ADVENTURE_ACTIVITY_TOPIC_ID =
            "PARAM_BROAD_DELETE_ADVENTURE_ACTIVITY_TOPIC_ID"

        /**
         * The receiver treats -1 as "no id", so a topic whose id is -1 would never be removed from
         * the view.
         */
        fun sendDeleteAdventureActivityTopicBroad(
            context: Context,
            adventureActivityTopicId: Int
        ) {
            val intent = Intent()
            intent.action =
                BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC
            intent.putExtra(
                PARAM_BROAD_DELETE_ADVENTURE_ACTIVITY_TOPIC_ID, adventureActivityTopicId
            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                intent
            )
        }
    }
    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without this key gives the
     * non-recommended list.
     */
    private val isRecommend by lazy {
        view.bundle.getBoolean(
            "PARAM_IS_RECOMMEND"
        )
    }

    /**
     * Missing key gives 0. Praise broadcasts missing their activity id also read as 0, so such an
     * instance would still accept them.
     */
    private val adventureActivityId by lazy {
        view.bundle.getInt(
            "PARAM_ADVENTURE_ACTIVITY_ID"
        )
    }
    /**
     * Stays "" until initDataBeforeView runs; it is used for statistics events and handed to the
     * comment page.
     */
    var adventureActivityTitle = ""

    /**
     * Lazy, so register and unregister act on one and the same receiver instance.
     */
    private val receiver: MyReceive by lazy {
        MyReceive()
    }

    constructor(view: AdventureEventInfoFView) : super(view)

    /**
     * Registering here, before the view is built, means broadcasts sent while the view initialises
     * are already caught.
     */
    override fun initDataBeforeView() {
        super.initDataBeforeView()
        val filter = IntentFilter()
        filter.addAction(BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS)
        filter.addAction(BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_COMMENT_SUCCESS)
        filter.addAction(BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS)
        filter.addAction(BROAD_ACTION_UPDATE_TOPIC_COMMENT_PRAISE_STATUS)
        filter.addAction(BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC)
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(
            receiver, filter
        )

        // A null title from the bundle falls back to "", so statistics calls never get null.
        adventureActivityTitle =
            view.bundle.getString("PARAM_ADVENTURE_ACTIVITY_TITLE")
                ?: ""
    }

    /**
     * First request argument is 1 for the recommended list, 0 otherwise. Results, paging and
     * errors are left to the observer, which gets this presenter, the request and the refresh
     * flag; the anonymous subclass overrides nothing.
     */
    fun getAdventureActivityTopicList(refresh: Boolean) {
        val request = GetAdventureActivityTopicListRequest(
            if (isRecommend) {
                1
            } else {
                0
            },
            adventureActivityId
        )
        // A new service object per call; the subscription is added to mCompositeDisposable, so it
        // is tied to the presenter.
        val impl1 = AdventureServiceImpl()
        impl1.getAdventureActivityTopicList(
            mCompositeDisposable,
            request,
            object :
                MovieSimpleListObserver<AdventureActivityTopic, AdventureActivityTopicResponse<AdventureActivityTopic>>(
                    this,
                    request,
                    refresh,
                    true
                ) {
            }
        )
    }

    /**
     * Unregistering needs view.currentActivity to still resolve after super.onDestroy; without it
     * the receiver would stay registered past this presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(
            receiver
        )
    }

    /**
     * actionType is 0 to undo an existing praise and 1 to add one; type is 0 for a topic and 1 for
     * a comment. The target id is the topic's joininfo.joinid or the comment's commid. Example:
     * un-praised topic gives actionType 1, type 0, id joinid. Only topic praises send a statistics
     * event.
     */
    fun praiseActivityTopicOrComment(
        bean: AdventureActivityTopic,
        comment: AdventureActivityTopicComment? = null
    ) {
        val actionType: Int
        if (null == comment) {
            StatisticsMessageManager.adventureActivityTopicListClickPraise(
                adventureActivityTitle
            )
            actionType = if (bean.isPraiseTopic) {
                0
            } else {
                1
            }
        } else {
            actionType = if (comment.isPraiseTopic) {
                0
            } else {
                1
            }
        }
        val type = if (null == comment) {
            0
        } else {
            1
        }
        val request = PraiseAdventureActivityTopicOrCommentRequest(
            actionType,
            type,
            if (null == comment) {
                bean.joininfo.joinid
            } else {
                comment.commid
            }
        )
        val impl = AdventureServiceImpl()
        impl.praiseAdventureActivityTopicOrComment(
            mCompositeDisposable,
            request,
            object : MovieBeanObserver<ResponseSuccessBean>() {
                override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    super.onBizSuccess(response)
                    // A repeated request, e.g. a second quick tap, finds its state already shown;
                    // flipping again would undo the first.
                    if ((comment?.isPraiseTopic ?: bean.isPraiseTopic) == (actionType == 1)) return
                    // Topic case, updated in place. operationPraiseNum gets the new state before
                    // setPraiseStatus flips the flag, so both steps see the same old
                    // isPraiseTopic. Swapping them would adjust the count the wrong way.
                    if (type == 0) {
                        bean.joininfo.operationPraiseNum(!bean.isPraiseTopic)
                        bean.setPraiseStatus(!bean.isPraiseTopic)
                        view.updateTopicPraiseStatus(bean)
                        // Broadcasts the flag and prnum as they stand after the change. This
                        // presenter's own receiver gets it too, so the view is called a second
                        // time with ids instead of the bean.
                        updateTopicPraiseStatus(
                            view.currentActivity,
                            adventureActivityId,
                            bean.joininfo.joinid,
                            bean.isPraiseTopic,
                            bean.joininfo.prnum
                        )
                    } else {
                        // Comment case, no local change. The broadcast alone drives the view
                        // through the receiver. comment is non-null whenever type is 1, so the
                        // return is never reached.
                        updateTopicCommentPraiseStatus(
                            view.currentActivity,
                            bean,
                            comment ?: return,
                            !comment.isPraiseTopic
                        )
                    }
                }
            }
        )
    }

    fun openUserIndexPageActivity(userId: Int) {
        UserHomePageActivity.startActivity(
            view.currentActivity,
            userId
        )
    }

    /**
     * Title is passed along so the comment page can report the same activity in its statistics.
     */
    fun clickTopicComment(bean: AdventureActivityTopic) {
        StatisticsMessageManager.adventureActivityTopicListClickComment(
            adventureActivityTitle
        )
        AdventureEventInfoCommentActivity.startActivity(
            currentActivity, bean, adventureActivityTitle
        )
    }

    /**
     * The view is not touched until the server reports success. Then the delete broadcast reaches
     * this and any other registered presenter, each asking its view to remove the topic.
     */
    fun deleteTopic(bean: AdventureActivityTopic) {
        StatisticsMeManager.clickDeleteAdventureMessageOrAdventureActivity()
        val request = DeleteAdventureMessageOrAdventureActivityTopicRequest(
            1,
            bean.joininfo.joinid
        )
        val impl = AdventureServiceImpl()
        impl.deleteAdventureMessageOrAdventureActivityTopic(
            mCompositeDisposable,
            request,
            object : MovieBeanObserver<ResponseSuccessBean>() {
                override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    super.onBizSuccess(response)
                    sendDeleteAdventureActivityTopicBroad(
                        view.currentActivity,
                        bean.joininfo.joinid
                    )
                }
            }
        )
    }

    /**
     * Inner, so it reads this presenter's isRecommend, adventureActivityId and view. A null intent
     * matches no branch and is ignored.
     */
    private inner class MyReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS -> {
                    // The recommended list does not take newly posted topics from this broadcast.
                    if (!isRecommend) {
                        val bean =
                            intent.getParcelableExtra<AdventureActivityTopic>(
                                PARAM_BOARD_BEAN_TOPIC
                            )
                        view.publishAdventureActivityTopicSuccess(
                            bean
                        )
                    }
                }
                BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_COMMENT_SUCCESS -> {
                    val comment =
                        intent.getParcelableExtra<AdventureActivityTopicComment>(
                            PARAM_BOARD_BEAN_COMMENT
                        )
                    // Both parcels must be present; if either is missing the broadcast does
                    // nothing.
                    if (null != comment) {
                        val topic =
                            intent.getParcelableExtra<AdventureActivityTopic>(
                                PARAM_BOARD_BEAN_TOPIC
                            )
                        if (null != topic) {
                            view.publishAdventureActivityTopicCommentSuccess(
                                topic.joininfo.joinid,
                                comment
                            )
                        }
                    }
                }
                BROAD_ACTION_UPDATE_TOPIC_PRAISE_STATUS -> {
                    // Missing extras default to praised, count 0, topic id 0 and activity id 0.
                    val isPraise =
                        intent.getBooleanExtra(
                            PARAM_BOARD_IS_PRAISE,
                            true
                        )
                    val praiseNum =
                        intent.getIntExtra(
                            PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_NUM,
                            0
                        )
                    val adventureActivityTopicId =
                        intent.getIntExtra(
                            PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_ID,
                            0
                        )
                    val belongAdventureActivityId =
                        intent.getIntExtra(
                            PARAM_BOARD_PRAISE_ADVENTURE_ACTIVITY_TOPIC_BELONG_ACTIVITY_ID,
                            0
                        )
                    // Only the presenter whose activity id matches updates its view; others ignore
                    // the broadcast.
                    if (this@AdventureEventInfoFPresenter.adventureActivityId == belongAdventureActivityId) {
                        view.updateTopicPraiseStatus(
                            adventureActivityTopicId,
                            isPraise,
                            praiseNum
                        )
                    }

                }
                BROAD_ACTION_UPDATE_TOPIC_COMMENT_PRAISE_STATUS -> {
                    val comment =
                        intent.getParcelableExtra<AdventureActivityTopicComment>(
                            PARAM_BOARD_BEAN_COMMENT
                        )
                    if (null != comment) {
                        val topic =
                            intent.getParcelableExtra<AdventureActivityTopic>(
                                PARAM_BOARD_BEAN_TOPIC
                            )
                        if (null != topic) {
                            // Defaults to true when the sender left out the flag, as with the
                            // topic praise branch above.
                            val isPraise =
                                intent.getBooleanExtra(
                                    PARAM_BOARD_IS_PRAISE,
                                    true
                                )
                            view.updateTopicCommentPraiseStatus(topic, comment, isPraise)
                        }

                    }
                }
                BROAD_ACTION_DELETE_ADVENTURE_ACTIVITY_TOPIC -> {
                    val adventureActivityTopicId =
                        intent.getIntExtra(
                            PARAM_BROAD_DELETE_ADVENTURE_ACTIVITY_TOPIC_ID,
                            -1
                        )
                    // -1 is the default for a missing id, so only broadcasts that carried an id
                    // reach the view.
                    if (-1 != adventureActivityTopicId) {
                        view.deleteAdventureActivityTopic(
                            adventureActivityTopicId
                        )
                    }
                }
            }
        }

    }
}
