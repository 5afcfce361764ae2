/*
 * Shows the topics posted to one adventure activity as a paged list and keeps each row in step
 * with what the presenter reports. AutoListHelper asks for pages through onLoadData, which calls
 * the presenter. The presenter reports deletes, praises, new topics and new comments back through
 * the view methods. Each of these finds the row by its joininfo.joinid, changes that item in place
 * and rebinds only that row. Row taps are routed by view id to the adapter or the presenter.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.mvp.loadingView.LoadingViewBuilder
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setPaddingTop
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import kotlinx.android.synthetic.main.fragment_adventure_even_info.*

class AdventureEventInfoFragment  : BaseFragmentTemp<AdventureEventInfoFPresenter>(), AdventureEventInfoFView{

    companion object {
        const val PARAM_IS_RECOMMEND = "PARAM_IS_RECOMMEND"
        const val PARAM_ADVENTURE_ACTIVITY_ID = "PARAM_ADVENTURE_ACTIVITY_ID"
        const val PARAM_ADVENTURE_ACTIVITY_TITLE = "PARAM_ADVENTURE_ACTIVITY_TITLE"
        /**
         * The id, title and recommend flag go into the arguments Bundle, but the callback is set
         * straight on the field; scrollToTop calls it with a safe call, so a null callback is
         * tolerated.
         */
        fun newInstance(adventureActivityId: Int, adventureActivityTitle: String, isRecommend: Boolean,callback: AdventureEventInfoActivity.CallBack?): AdventureEventInfoFragment {
            val fragment = AdventureEventInfoFragment().apply {
                this.arguments = Bundle().apply {
                    putBoolean(PARAM_IS_RECOMMEND, isRecommend)
                    putInt(PARAM_ADVENTURE_ACTIVITY_ID, adventureActivityId)
                    putString(PARAM_ADVENTURE_ACTIVITY_TITLE, adventureActivityTitle)
                }
            }
            fragment.callback = callback
            return  fragment
        }
    }
    private var callback: AdventureEventInfoActivity.CallBack? = null

    private lateinit var loadingViewBuilder: LoadingViewBuilder<AdventureActivityTopic>
    // Built on first use with currentActivity; a praise tap on a comment inside a row is forwarded
    // to the presenter together with its topic.
    private val adapter: AdventureEventInfoAdapter by lazy {
        AdventureEventInfoAdapter(currentActivity, object : AdventureEventInfoAdapter.Callback{
            override fun changePraiseStatus(adventureActivityTopic: AdventureActivityTopic, bean: AdventureActivityTopicComment) {
                presenter.praiseActivityTopicOrComment(adventureActivityTopic, bean)
            }
        })
    }
    override fun deleteAdventureActivityTopic(adventureActivityTopicId: Int) {
        // Linear search for the first row whose joinid matches, with -1 meaning no match.
        // return@forEachIndexed only ends the current iteration, so the position == -1 guard is
        // what keeps the first hit. For joinids [5, 8, 8] and id 8, position ends at 1.
        var position = -1
        adapter.data.forEachIndexed { index, it ->
            if(position == -1 && it.joininfo.joinid == adventureActivityTopicId){
                position = index
                return@forEachIndexed
            }
        }
        // An id that is not in the list is ignored, so a delete for a row already gone does
        // nothing.
        if(position != -1){
            adapter.remove(position)
        }
    }

    override fun updateTopicPraiseStatus(adventureActivityTopicId: Int, praise: Boolean, praiseNum: Int) {
        var position = -1
        adapter.data.forEachIndexed { index, it ->
            if(position == -1 && it.joininfo.joinid == adventureActivityTopicId){
                position = index
                return@forEachIndexed
            }
        }
        // Both the praise flag and the count are written onto the list item itself, and
        // notifyItemChanged then rebinds that one row from it.
        if(position != -1){
            (adapter.getItem(position) as AdventureActivityTopic).setPraiseStatus(praise)
            (adapter.getItem(position) as AdventureActivityTopic).joininfo.prnum = praiseNum
            adapter.notifyItemChanged(position)
        }
    }

    override fun publishAdventureActivityTopicCommentSuccess(adventureActivityTopicId: Int, bean: AdventureActivityTopicComment) {
        var position = -1
        adapter.data.forEachIndexed { index, it ->
            if(position == -1 && it.joininfo.joinid == adventureActivityTopicId){
                position = index
                return@forEachIndexed
            }
        }
        // The comment is appended and commnum is raised by one (3 becomes 4) by hand, so the shown
        // count follows the list without a reload.
        if(position != -1){
            (adapter.getItem(position) as AdventureActivityTopic).commlist.add(bean)
            (adapter.getItem(position) as AdventureActivityTopic).commnum = (adapter.getItem(position) as AdventureActivityTopic).commnum + 1
            adapter.notifyItemChanged(position)
        }
    }

    // Two-level search: the topic is matched by joinid and then its comment by commid. The topic
    // row is rebound because its comments are drawn inside it.
    override fun updateTopicCommentPraiseStatus(bean: AdventureActivityTopic, adventureActivityTopicComment: AdventureActivityTopicComment, isPraise: Boolean) {
        var topicPosition = -1
        adapter.data.forEachIndexed { index, it ->
            if(topicPosition == -1 && it.joininfo.joinid == bean.joininfo.joinid){
                topicPosition = index
                return@forEachIndexed
            }
        }

        if(topicPosition != -1){
            val topice = adapter.getItem(topicPosition) as AdventureActivityTopic
            var commentPosition = -1
            topice.commlist.forEachIndexed { index, it ->
                if(commentPosition == -1 && it.commid == adventureActivityTopicComment.commid){
                    commentPosition = index
                    return@forEachIndexed
                }
            }
            if(commentPosition != -1){
                (topice.commlist[commentPosition] as AdventureActivityTopicComment).setPraiseStatus(isPraise)
                adapter.notifyItemChanged(topicPosition)
            }
        }
    }

    // The data is left unchanged here; the row matching the bean's joinid is only rebound.
    override fun updateTopicPraiseStatus(bean: AdventureActivityTopic) {
        var position = -1
        adapter.data.forEachIndexed { index, it ->
            if(position == -1 && it.joininfo.joinid == bean.joininfo.joinid){
                position = index
                return@forEachIndexed
            }
        }

        if(position != -1){
            adapter.notifyItemChanged(position)
        }
    }

    override fun publishAdventureActivityTopicSuccess(bean: AdventureActivityTopic) {
        // A new topic goes first in the list. showContent then replaces any empty view, since the
        // list may have had no rows before this post.
        if(adapter.data.size == 0){
            adapter.addData(bean)
        }else{
            adapter.addData(0, bean)
        }
        loadingViewBuilder.showContent()
        scrollToTop()
    }

    override fun createPresenter(): AdventureEventInfoFPresenter {
        return AdventureEventInfoFPresenter(this)
    }
    // Scrolls the list to its first row and also asks the host, if a callback was given, to bring
    // its app bar to the top.
    private fun scrollToTop(){
        rv.scrollToPosition(0)
        callback?.scrollAppBarToTop()
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(currentActivity)
        // A 14dp inset on both sides of each divider.
        val dividePadding = AppInfoUtils.dp2px(currentActivity, 14f)
        rv.addItemDecoration(
                LineDivide(
                        resources.getDimensionPixelSize(R.dimen.default_divide_height),
                        ContextCompat.getColor(currentActivity, R.color.color_e9ebed),
                        false, false, dividePadding, dividePadding, false))
        rv.adapter = adapter
        loadingViewBuilder = AutoListHelper<AdventureActivityTopic>(this)
                .setRecyclerView(rv, adapter, object : AutoListHelperListener(){
                    // isRefresh comes from the helper and is passed on, so the presenter can tell
                    // a reload from the next page.
                    override fun onLoadData(isRefresh: Boolean) {
                        presenter.getAdventureActivityTopicList(isRefresh)
                    }
                    // The empty view's llEmpty is centred horizontally and pushed 100dp down; the
                    // error view below gets the same layout.
                    override fun onCreateEmptyView(view: View?) {
                        super.onCreateEmptyView(view)
                        view?.findViewById<LinearLayout?>(R.id.llEmpty)?.run {
                            this.gravity = Gravity.CENTER_HORIZONTAL
                        }
                        view?.findViewById<LinearLayout?>(R.id.llEmpty)?.run {
                            this.setPaddingTop(AppInfoUtils.dp2px(currentActivity, 100f))
                        }
                    }

                    override fun onCreateErrorView(view: View?) {
                        super.onCreateErrorView(view)
                        view?.findViewById<LinearLayout?>(R.id.llError)?.run {
                            this.gravity = Gravity.CENTER_HORIZONTAL
                        }
                        view?.findViewById<LinearLayout?>(R.id.llError)?.run {
                            this.setPaddingTop(AppInfoUtils.dp2px(currentActivity, 100f))
                        }
                    }
                })
                .init()
    }

    override fun findViews() {
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemChildClickListener(){
            override fun SimpleOnItemChildClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // position indexes adapter.data directly, so it must match the row that was
                // tapped.
                val adventureActivityTopic = adapter.data[position] as AdventureActivityTopic
                when(view?.id){
                    R.id.tvVoice -> {
                        adapter.playVoice(position, view)
                    }
                    // Both the avatar and the nickname open the poster's user page.
                    R.id.ivHeader,
                    R.id.tvNickName -> {
                        presenter.openUserIndexPageActivity(adventureActivityTopic.uinfo.userid)
                    }
                    R.id.tvComment -> {
                        presenter.clickTopicComment(adventureActivityTopic)
                    }
                    R.id.tvPraise -> {
                        presenter.praiseActivityTopicOrComment(adventureActivityTopic)
                    }
                    R.id.tvDelete -> {
                        presenter.deleteTopic(adventureActivityTopic)
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only when the fragment is destroyed, so whatever the adapter
        // holds is released each time the fragment leaves the screen.
        adapter.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_adventure_even_info
    }
    fun refreshPage(title: String?){
        // The reload waits until the layout has finished. A null title becomes an empty string
        // before the first page is requested again with isRefresh true.
        addOnHelperListener(object : OnLayoutFinishListener{
            override fun onViewLayoutFinish() {
                presenter.adventureActivityTitle = title ?: ""
                presenter.getAdventureActivityTopicList(true)
            }
        })
    }
}
