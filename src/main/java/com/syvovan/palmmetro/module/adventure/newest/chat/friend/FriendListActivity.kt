/*
 * Shows either the message (friend) list or the 有缘人 list, chosen by the PARAM_IS_FRIEND extra,
 * which defaults to true. The presenter reads the flag from the intent bundle. setupView uses it
 * to set the toolbar title and, only in friend mode, a right-hand button. It then places a
 * FriendListFragment for the same mode into flContent. The right-hand button opens
 * NewAdventureFragment in FragmentContainerActivity.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import android.content.Context
import android.view.View
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.NewAdventureFragment
import com.syvovan.palmmetro.module.container.FragmentContainerActivity
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * 朋友列表
 */
class FriendListActivity : BaseActivityTemp<FriendListActivityPresenter>(), FriendListActivityView, View.OnClickListener {


    companion object {
        /**
         * true为朋友列表，false为有缘人列表
         */
        fun startActivity(context: Context, isFriend: Boolean = true) {
            // The flag is stored under the key the presenter reads back, so the two must stay in
            // sync.
            SmartIntent(context).putBoolean("PARAM_IS_FRIEND", isFriend).setClass(FriendListActivity::class.java).go()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_friend_list
    }

    override fun onClick(v: View?) {
    }

    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        // This is only reachable in friend mode, since the right-hand text is shown only there.
        FragmentContainerActivity.startActivity(this, NewAdventureFragment::class.java.name, true, false, "")
    }

    override fun createPresenter(): FriendListActivityPresenter {
        return FriendListActivityPresenter(this)
    }

    override fun setupView() {
        if (presenter.isFriend) {
            mToolbarHelper.showNavCenter("消息")
            mToolbarHelper.showNavRightText(R.string.activity_friend_list_adventure)
        } else {
            mToolbarHelper.showNavCenter("有缘人")
        }

        // Uses the state-loss-allowing replace, so the fragment is swapped in even if the activity
        // state was already saved.
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flContent, FriendListFragment.newInstance(presenter.isFriend))
    }

    override fun setListeners() {
    }

    override fun findViews() {
    }
}
