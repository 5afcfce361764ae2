/*
 * Shows a topic's comment list in a RecyclerView and lets the user post, like and open commenters'
 * profiles, passing each action to the presenter. The presenter calls back into this activity to
 * change the adapter's data. Entry 0 holds the topic, which is inserted by
 * addAdventureActivityTopicToCommentTop. New comments go directly below it. setupView must run
 * before the callbacks that use loadingViewBuilder, because that field is assigned only there.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info.comment

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.mvp.loadingView.LoadingViewBuilder
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import kotlinx.android.synthetic.main.activity_adventure_event_info_comment.*

class AdventureEventInfoCommentActivity : BaseActivityTemp<AdventureEventInfoCommentPresenter>(), AdventureEventInfoCommentView, View.OnClickListener {

    // Assigned in setupView. The add and send callbacks use it to swap the status view for the
    // list once data exists.
    private lateinit var loadingViewBuilder: LoadingViewBuilder<AdventureActivityTopicComment>

    private val adapter by lazy {
        AdventureEventInfoCommentAdapter(this)
    }


    // Finds the first entry whose commid matches, scanning in list order. If none matches, the
    // list is left untouched. Otherwise only that row is redrawn, so its scroll position and the
    // other rows stay as they are.
    override fun updateTopicCommentPraiseStatus(comment: AdventureActivityTopicComment, isPraise: Boolean) {
        var index = -1
        for ((i, c) in adapter.data.withIndex()) {
            if (c.commid == comment.commid) {
                index = i
                break
            }
        }
        if (index != -1) {
            adapter.data[index].setPraiseStatus(isPraise)
            adapter.notifyItemChanged(index)
        }
    }

    // Inserts at index 0, so the entry sits above every loaded comment. It also gets the single
    // divider drawn under position 0.
    override fun addAdventureActivityTopicToCommentTop(topicContent: AdventureActivityTopicComment) {

        adapter.addData(0, topicContent)
        loadingViewBuilder.showContent()

    }

    // Keeps the topic entry at index 0 and puts the newest comment right under it. With an empty
    // list the comment becomes index 0. With only the topic, it is appended as index 1. With 3
    // entries, it goes to index 1 and the previous first comment moves to index 2.
    override fun sendCommentSuccess(bean: AdventureActivityTopicComment) {
        etComment.setText("")
        if (adapter.data.size <= 1) {
            adapter.addData(bean)
        } else {
            adapter.addData(1, bean)
        }

        loadingViewBuilder.showContent()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSend -> {
                // The text is trimmed before sending. This method does no empty check, so any such
                // check is left to the presenter.
                presenter.sendComment(etComment.text.toString().trim())
            }
        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_adventure_event_info_comment

    override fun createPresenter(): AdventureEventInfoCommentPresenter {
        return AdventureEventInfoCommentPresenter(this)
    }


    override fun findViews() {

    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("评论列表")

        rv.layoutManager = LinearLayoutManager(this)
        // The override returns true only for position 0, so the divider appears just under the
        // topic entry.
        rv.addItemDecoration(object : LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height),
                ContextCompat.getColor(this, R.color.color_e9ebed)) {
            override fun isNeedItemLine(position: Int): Boolean {
                return when (position) {
                    0 -> true
                    else -> false
                }
            }
        })
        rv.adapter = adapter

        // The helper owns pull-to-refresh, the status layout and paging. It calls onLoadData with
        // isRefresh and lets the presenter fetch the matching page.
        loadingViewBuilder = AutoListHelper<AdventureActivityTopicComment>(this)
                .setRefresh(refresh)
                .setStatusLayoutAttachView(viewStatus)
                .setRecyclerView(rv, adapter, object : AutoListHelperListener() {
                    override fun onLoadData(isRefresh: Boolean) {
                        presenter.getAdventureActivityTopicComment(isRefresh)
                    }
                })
                .init()



        ImageUtils.getInstance().with(this).displayCircle(UserManager.getInstance().getHeadPath()).into(ivSenderHead)
    }

    override fun setListeners() {
        tvSend.setOnClickListener(this)
        rv.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The position indexes adapter.data directly, so tapping the topic entry at index
                // 0 also passes it to the presenter.
                val comment = this@AdventureEventInfoCommentActivity.adapter.data[position]
                when (view?.id) {
                    R.id.ivHead -> {
                        presenter.openUserHomePageActivity(comment)
                    }

                    R.id.tvPraise -> {
                        presenter.changePraiseStatus(comment)
                    }
                }
            }

        })
    }


    //region start

    companion object {

        /**
         * Extra keys that startActivity fills. They are read when the screen starts, outside this
         * class.
         */
        const val PARAM_ADVENTURE_EVENT_TOPIC = "PARAM_ADVENTURE_EVENT_TOPIC"
        const val PARAM_ADVENTURE_ACTIVITY_TITLE = "PARAM_ADVENTURE_ACTIVITY_TITLE"

        /**
         * @param context
         * @param adventureEventTopic  话题
         * @param adventureActivityTitle  活动标题
         */
        fun startActivity(context: Context, adventureEventTopic: AdventureActivityTopic, adventureActivityTitle: String = "") {
            SmartIntent(context)
                    .putParcelable(PARAM_ADVENTURE_EVENT_TOPIC, adventureEventTopic)
                    .putString(PARAM_ADVENTURE_ACTIVITY_TITLE, adventureActivityTitle)
                    .setClass(AdventureEventInfoCommentActivity::class.java)
                    .go()
        }
    }

    //endregion start
}
