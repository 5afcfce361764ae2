package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.seldarel.commonlib.widget.refresh.IvyRefresh

/**
 * 朋友列表（或有缘人列表）
 */
class FriendListFragment : BaseFragmentTemp<FriendListPresenter>(), FriendListView {

    companion object {
        /**
         * true为朋友列表，false为有缘人列表
         */
        fun newInstance(isFriend: Boolean): FriendListFragment {
            val args = Bundle()
            // The key must match the one FriendListPresenter reads. There a missing argument
            // counts as true, a friend list.
            args.putBoolean("PARAM_IS_FRIEND", isFriend)
            val fragment = FriendListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy because activity is non-null only once the fragment is attached. The first use must
     * come after that.
     */
    private val adapter: FriendListAdapter by lazy { FriendListAdapter(activity!!) }

    private var rv: IvyRecyclerView? = null

    private var refresh: IvyRefresh? = null

    override fun createPresenter(): FriendListPresenter = FriendListPresenter(this)

    override fun getLayoutResId(): Int = R.layout.fragment_friend_list

    override fun findViews() {
        // The !! makes a missing view id fail here instead of at first use.
        rv = view!!.findViewById<IvyRecyclerView>(R.id.rv)!!
        refresh = view!!.findViewById<IvyRefresh>(R.id.refresh)!!
    }

    override fun setupViews() {
        // Without the list view nothing is set up, including the refresh helper.
        val recyclerView = rv ?: return
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        AutoListHelper<AdventureUser>(this)
                .setRefresh(refresh!!)
                .setRecyclerView(recyclerView, adapter, object : AutoListHelperListener() {
                    override fun onLoadData(isRefresh: Boolean) {
                        // isRefresh false asks for the next page for load-more.
                        presenter.getChatList(isRefresh)
                    }
                }).init()
    }

    override fun setListeners() {
        rv?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The qualifier is needed because the callback's own adapter parameter shadows the
                // field.
                presenter.clickItem(this@FriendListFragment.adapter.data[position])
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Only the head image opens the home page. Other child views are ignored.
                if (view?.id == R.id.ivHead) {
                    presenter.clickHead(this@FriendListFragment.adapter.data[position])
                }
            }
        })
    }

    /**
     * Returns the adapter's own list, so the presenter's edits change what is shown and need only
     * a notify.
     */
    override fun getListData(): MutableList<AdventureUser> = adapter.data

    override fun notifyItemChatInfo(index: Int) {
        adapter.notifyFriendMsgUI(index)
    }

    override fun notifyListChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun reloadList() {
        // A change in the friend set reloads from the first page instead of patching rows.
        presenter.getChatList(true)
    }
}
