/*
 * Backs the comment list screen for one adventure activity topic. It reads the topic and the
 * activity title from the view's bundle, loads the topic's comments, publishes new comments and
 * toggles likes. Every request uses a new AdventureServiceImpl tied to the presenter's
 * mCompositeDisposable. Published comments and like changes are also sent to
 * AdventureEventInfoFPresenter, so the previous page stays in step with this screen. On a refresh,
 * the topic itself is turned into a comment-shaped item and handed to the view as the first entry,
 * whether or not any comments came back.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info.comment

import android.os.Parcelable
import android.text.TextUtils

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseListBean
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.network.ListResponse
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoFPresenter
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureActivityTopicCommentListRequest
import com.syvovan.palmmetro.service.adventure.request.PraiseAdventureActivityTopicOrCommentRequest
import com.syvovan.palmmetro.service.adventure.request.PublishAdventureActivityTopicCommentRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.util.ParcelHelper
import com.syvovan.umlibrary.statistics.StatisticsMessageManager
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * 探奇-活动 评论列表 Presenter
 */
class AdventureEventInfoCommentPresenter(view: AdventureEventInfoCommentView) : AbstractPresenter<AdventureEventInfoCommentView>(view) {

    /**
     * Read lazily from the bundle; a missing title becomes an empty string, which is what
     * sendComment then reports to statistics.
     */
    private val adventureActivityTitle by lazy {
        view.bundle.getString("PARAM_ADVENTURE_ACTIVITY_TITLE") ?: ""
    }

    private val adventureActivityTopic by lazy {
        // The cast to a non-null AdventureActivityTopic throws on first access if the bundle has
        // no topic or holds another type; because it is lazy, this happens at first use, not at
        // construction.
        view.bundle.getParcelable<Parcelable>("PARAM_ADVENTURE_EVENT_TOPIC") as AdventureActivityTopic
    }

    /**
     * 获取 活动话题的评论列表数据
     * @param isRefresh 是否是下刷新 : true - 下拉刷新 false - 上拉加载
     */
    fun getAdventureActivityTopicComment(isRefresh: Boolean) {
        // Comments are requested by the topic's joininfo.joinid, the same id used when publishing.
        val request = GetAdventureActivityTopicCommentListRequest(adventureActivityTopic.joininfo.joinid)
        AdventureServiceImpl().getAdventureActivityTopicCommentList(mCompositeDisposable, request, object : MovieSimpleListBeanObserver<AdventureActivityTopicComment>(this, request, isRefresh, true) {
            override fun onBusinessSuccess(
                response: MovieBaseResponse<MovieBaseListBean<AdventureActivityTopicComment>>?,
                list: List<AdventureActivityTopicComment>,
                listResponse: ListResponse<AdventureActivityTopicComment>?
            ) {
                // The base list handling runs first, then the topic header is inserted.
                super.onBusinessSuccess(response, list, listResponse)
                addTopicToTop()
            }

            // An empty but successful result still adds the header, so a topic with no comments is
            // shown on its own.
            override fun onBizSuccessEmptyResult(response: MovieBaseResponse<MovieBaseListBean<AdventureActivityTopicComment>>?) {
                super.onBizSuccessEmptyResult(response)
                addTopicToTop()
            }

            fun addTopicToTop() {
                // 添加顶部内容
                if (isRefresh) {
                    // Only a refresh builds the header, so load-more pages do not add the topic
                    // again.
                    AdventureActivityTopicComment().let {
                        it.setPraiseStatus(false)
                        // The header always starts unliked with a count of 0, whatever the topic
                        // had before.
                        it.prnum = 0
                        it.addtime = adventureActivityTopic.joininfo.addtime
                        it.content = adventureActivityTopic.joininfo.content
                        it.uinfo = adventureActivityTopic.uinfo
                        // 作为头部添加的临时 ID
                        it.commid = -1
                        // The header's commid is -1, so liking it through changePraiseStatus sends
                        // -1 as the id, and its uinfo is the topic author's, so
                        // openUserHomePageActivity opens the author's page.
                        view.addAdventureActivityTopicToCommentTop(it)
                    }
                }
            }
        })
    }

    /**
     * 发表评论
     */
    fun sendComment(comment: String) {
        // TextUtils.isEmpty rejects only null or zero-length text; a comment of spaces alone is
        // still sent.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showMessage("请输入评论内容")
            return
        }
        // 探奇活动详情 - 评论
        StatisticsMessageManager.adventureActivityInfoComment(adventureActivityTitle)
        // 发布评论
        val request = PublishAdventureActivityTopicCommentRequest(adventureActivityTopic.joininfo.joinid, comment)
        AdventureServiceImpl().publishAdventureActivityTopicComment(mCompositeDisposable, request, object : MovieBeanObserver<AdventureActivityTopicComment>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<AdventureActivityTopicComment>, bean: AdventureActivityTopicComment) {
                super.onBusinessSuccess(response, bean)
                // The returned comment's like count is reset to 0 before it is passed to the
                // previous page and the view.
                bean.prnum = 0
                // 通知上一个界面
                AdventureEventInfoFPresenter.sendAdventureActivityTopicCommentSuccess(view.currentActivity, adventureActivityTopic, bean)
                // 将评论的副本交给 View 层
                view.sendCommentSuccess(ParcelHelper.copy(bean) as AdventureActivityTopicComment)
            }
        })
    }


    /**
     * 点赞活动话题或评论
     * @param comment 话题或者评论
     */
    fun changePraiseStatus(comment: AdventureActivityTopicComment) {
        // The request asks for the opposite of the current flag; for example, isPraiseTopic true
        // gives status 0, which cancels the like.
        var status = 0// 0 取消点赞 1 点赞
        if (!comment.isPraiseTopic) {
            status = 1
        }
        // The id sent is comment.commid, which is -1 for the topic header built on refresh.
        val request = PraiseAdventureActivityTopicOrCommentRequest(status, 1, comment.commid)
        AdventureServiceImpl().praiseAdventureActivityTopicOrComment(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                super.onBusinessSuccess(response, bean)
                changePraiseStatusSuccess()
            }

            // A success with an empty body is treated the same as one with a body, so both update
            // the like state.
            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<ResponseSuccessBean>) {
                super.onBusinessSuccessEmptyResult(response)
                changePraiseStatusSuccess()
            }

            fun changePraiseStatusSuccess() {
                // The new state is the status that this request asked the server to set, so the
                // screen and the previous page match the server even if the flag flipped meanwhile.
                // A repeated request whose state is already shown changes nothing, so the count
                // does not move twice.
                val praiseStatus = status == 1
                if (comment.isPraiseTopic == praiseStatus) return
                // The previous page is updated first, then this screen's view, both with the same
                // requested state.
                AdventureEventInfoFPresenter.updateTopicCommentPraiseStatus(view.currentActivity, adventureActivityTopic, comment, praiseStatus)
                view.updateTopicCommentPraiseStatus(comment, praiseStatus)
            }
        })
    }

    /**
     * 打开用户个人主页
     */
    fun openUserHomePageActivity(bean: AdventureActivityTopicComment) {
        UserHomePageActivity.startActivity(view.currentActivity, bean.uinfo.userid)
    }

}
