/*
 * Shows one user's feed of dynamic entries in a RecyclerView. Loading and user actions go to
 * DynamicPresenter, and the presenter calls back through DynamicView. setupViews connects the list
 * to an AutoListHelper, whose onLoadData asks the presenter for data, while refreshData forces a
 * first-page reload. The broadcast callbacks find an entry in adapter.data by its ntype and ids,
 * then either remove it or update its praise fields in place and redraw that one row. Voice
 * playback in the adapter is stopped in onStop and whenever the presenter calls stopVoicePlay.
 */
package com.syvovan.palmmetro.module.person.dynamic

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicJoinAdventureActivity
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicMessage
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.mvp.loadingView.LoadingViewBuilder
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setPaddingBottom
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_dynamic.*

class DynamicFragment : BaseFragmentTemp<DynamicPresenter>(), DynamicView {
    // Built on first access rather than at construction, so currentActivity is read only when the
    // adapter is first used.
    val adapter by lazy { DynamicAdapter(currentActivity) }

    // Set only by newInstance and not kept in arguments, so it stays null for a fragment built any
    // other way, and refreshComplete then does nothing.
    private var callback: Callback? = null

    fun updateUserId(userId: Int) {
        presenter.updateUserId(userId)
    }

    // The scroll is issued right after the request is made, not after its result arrives.
    fun refreshData(isNeedMoveToTop: Boolean = false) {
        presenter.getDynamic(true)

        if (isNeedMoveToTop) {
            rv.scrollToPosition(0)
        }
    }

    interface Callback {
        fun refreshFinish()
    }

    // Assigned only in setupViews; before that the showEmpty calls below are skipped silently.
    var loadingViewBuilder: LoadingViewBuilder<UserDynamic>? = null

    override fun findViews() {

    }

    override fun getLayoutResId(): Int = R.layout.fragment_dynamic

    override fun stopVoicePlay() {
        adapter.onDestroy()
    }

    override fun deleteAdventureMessageActivityTopic(adventureActivityTopicId: Int) {
        // Only ntype 3 entries are matched, by adventure activity topic id, and only the first
        // match is removed; a later duplicate stays in the list.
        val i = adapter.data.indexOfFirst { it.newsinfo.ntype == 3 && DynamicJoinAdventureActivity.getAdventureActivityTopicId(it.newsinfo) == adventureActivityTopicId }
        if (i != -1) {
            adapter.remove(i)
        }
        // Checked even when nothing was removed, so an already empty list shows the empty view
        // again.
        if(adapter.data.size == 0){
            loadingViewBuilder?.showEmpty()
        }
    }

    override fun updateTopicPraiseStatusWhenBroad(adventureActivityId: Int, adventureActivityTopicId: Int, praise: Boolean, praiseNum: Int) {
        // An ntype 3 entry must match both the activity id and the topic id.
        val i = adapter.data.indexOfFirst {
            it.newsinfo.ntype == 3 && DynamicJoinAdventureActivity.getAdventureActivityId(it.newsinfo) == adventureActivityId
                    && DynamicJoinAdventureActivity.getAdventureActivityTopicId(it.newsinfo) == adventureActivityTopicId
        }
        if (i != -1) {
            // The item is changed in place; the broadcast praiseNum replaces the stored count
            // rather than adding to it.
            adapter.data[i].also {
                it.setPraiseStatus(praise)
                it.newsinfo.prnum = praiseNum
            }
            adapter.notifyItemChanged(i)
        }
    }

    override fun deleteAdventureMessage(adventureMessageId: Int) {
        // Entries of ntype 0, 1 and 2 are matched by message id through DynamicMessage.getMid,
        // while ntype 3 is handled by the topic methods above.
        val i = adapter.data.indexOfFirst {
            (it.newsinfo.ntype == 1 || it.newsinfo.ntype == 0 || it.newsinfo.ntype == 2)
                    && DynamicMessage.getMid(it.newsinfo) == adventureMessageId
        }
        if (i != -1) {
            adapter.remove(i)
        }
        if(adapter.data.size == 0){
            loadingViewBuilder?.showEmpty()
        }
    }

    override fun updateAdventureMessagePraiseStatusWhenBroad(status: Boolean, adventureMessageId: Int,praiseNum: Int) {
        val i = adapter.data.indexOfFirst {
            (it.newsinfo.ntype == 1 || it.newsinfo.ntype == 0 || it.newsinfo.ntype == 2)
                    && DynamicMessage.getMid(it.newsinfo) == adventureMessageId
        }
        if (i != -1) {
            adapter.data[i].also {
                it.setPraiseStatus(status)
                it.newsinfo.prnum = praiseNum
            }
            adapter.notifyItemChanged(i)
        }
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(currentActivity)
        rv.adapter = adapter
        // The divider gets 22 dp, converted to pixels for the current screen density.
        rv.addItemDecoration(LineDivide((AppInfoUtils.dp2px(currentActivity, 22f).toInt()), 0))
        loadingViewBuilder = AutoListHelper<UserDynamic>(this)
                .setRecyclerView(rv, adapter, object : AutoListHelperListener() {
                    override fun onCreateEmptyView(emptyView: View?) {
                        super.onCreateEmptyView(emptyView)
                        // For another user's feed the publish button is hidden and the text is
                        // replaced; the user's own feed keeps the layout's defaults.
                        if (!presenter.isMe) {
                            emptyView?.findViewById<View>(R.id.btnEmpty)?.visibility = View.GONE
                            emptyView?.findViewById<TextView>(R.id.tvEmpty)?.text = "TA暂时还没有发布任何动态哦~"
                        }
                    }

                    override fun onEmptyLayoutClick(emptyView: View?) {
                        super.onEmptyLayoutClick(emptyView)
                        presenter.goToPublishAdventureMessage()
                    }

                    // The helper decides whether this is a refresh or a further page; the
                    // presenter does the paging.
                    override fun onLoadData(isRefresh: Boolean) {
                        presenter.getDynamic(isRefresh)
                    }

                    override fun onCreateErrorView(errorView: View?) {
                        super.onCreateErrorView(errorView)
                        // Adds 150 dp of bottom padding to the error content, converted to pixels.
                        errorView?.findViewById<View>(R.id.llError)?.apply {
                            setPaddingBottom(AppInfoUtils.dp2px(currentActivity, 150f).toInt())
                        }
                    }

                    override fun generateEmptyLayoutId(): Int = R.layout.view_status_layout_empty_user_dynamic
                })
                .init()
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Qualified with this@DynamicFragment because the parameter named adapter hides
                // the fragment's property; position indexes adapter.data directly.
                presenter.openDynamicInfo(this@DynamicFragment.adapter.data[position])
            }
        })

        rv.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(baseQuickAdapter: BaseQuickAdapter<*>?, view: View, position: Int) {
                // Child ids not listed here are ignored; the adapter plays voice itself, while the
                // presenter handles pictures and praise.
                when (view.id) {
                    R.id.dynamicPicView -> {
                        presenter.openPhotoScanActivity(adapter.data[position])
                    }
                    R.id.tvAudio -> {
                        adapter.playVoice(position, view)
                    }
                    R.id.tvPraise -> {
                        presenter.changePraiseStatus(adapter.data[position])
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops any voice playback once the fragment is no longer visible.
        adapter.onDestroy()
    }

    override fun createPresenter(): DynamicPresenter = DynamicPresenter(this)

    override fun refreshComplete() {
        callback?.refreshFinish()
    }

    override fun updatePraiseUI(userDynamic: UserDynamic) {
        // Only redraws the row, matched by newsid; nothing on the item is changed here, so the
        // passed object must already hold the new praise state.
        val i = adapter.data.indexOfFirst { it.newsinfo.newsid == userDynamic.newsinfo.newsid }
        if (i != -1) {
            adapter.notifyItemChanged(i)
        }
    }

    companion object {
        const val PARAM_IS_ME = "PARAM_IS_ME"
        const val PARAM_USER_ID = "PARAM_USER_ID"
        /**
         * userId and isMe are put into the arguments Bundle under the two keys above, and isMe
         * defaults to false.
         */
        fun newInstance(userId: Int, callback: Callback, isMe: Boolean = false): DynamicFragment {
            return DynamicFragment().apply {
                this.callback = callback
                arguments = Bundle().apply {
                    putInt(PARAM_USER_ID, userId)
                    putBoolean(PARAM_IS_ME, isMe)
                }
            }
        }
    }
}
