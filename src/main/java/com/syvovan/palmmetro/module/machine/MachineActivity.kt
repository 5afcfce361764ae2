/*
 * Shows a pull-to-refresh list of automated friend accounts and passes user actions to a
 * MachinePresenter, which answers through the MachineView methods. setupView wires the list, the
 * toolbar title and an AutoBeanHelper whose refresh asks the presenter to load the list. Loaded
 * rows arrive in updateAutoFriendList, and online-status pushes go to updateOnlineUser. Tapping a
 * row or its avatar passes the row index and that row's bean back to the presenter.
 */
package com.syvovan.palmmetro.module.machine

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_machine.*

class MachineActivity : BaseActivityTemp<MachinePresenter>(), MachineView {
    companion object {
        /**
         * Opens this screen with no extras.
         */
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(MachineActivity::class.java).go()
        }
    }

    // Created lazily, so it gets the already-built activity as its context. Every View callback
    // reads or writes this adapter's data list.
    private val adapter by lazy { MachineAdapter(this@MachineActivity) }

    // Copies the logged-in user's name, remark name and avatar path from UserManager into the
    // first row whose userid matches. If no row matches, nothing changes.
    override fun updateCurrentLoginUserInfo() {
        val userId = UserManager.getInstance().userId
        val position = adapter.data.indexOfFirst { it.uinfo.userid == userId }
        if (position != -1) {
            adapter.data[position].uinfo.uname = UserManager.getInstance().getNickName()
            adapter.data[position].uinfo.markname = UserManager.getInstance().getRemarkName()
            adapter.data[position].uinfo.faceurl = UserManager.getInstance().getHeadPath()
        }
    }

    // Returns the adapter's own data list, not a separate list.
    override fun getUserData(): List<AutoFriendBean> = adapter.data

    override fun updateOnlineUser(bean: AutoFriendBean, status: Int) {
        adapter.updateOnlineUser(bean, status)
    }

    override fun updateAutoFriendList(list: List<AutoFriendBean>) {
        adapter.resetData(list)
    }

    override fun createPresenter(): MachinePresenter = MachinePresenter(this@MachineActivity)

    override fun findViews() {
    }

    override fun setupView() {
        rv.layoutManager = LinearLayoutManager(this@MachineActivity)
        rv.addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height),
                ContextCompat.getColor(this@MachineActivity, R.color.color_e9ebed)))
        rv.adapter = adapter

        mToolbarHelper.showNavCenter("聊天达人")

        //設置自動化Bean的Helper
        AutoBeanHelper(this@MachineActivity, refresh, object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun getDataFromServer() {
                //Request data
                presenter.getAutoFriendList()
            }
        }).setRefresh(refresh).create()
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The row is looked up in this activity's adapter by position, not through the
                // listener's adapter parameter.
                val bean = this@MachineActivity.adapter.data[position]
                presenter.chooseLoginUser(position, bean)
            }
        })

        // This only fires for children the adapter registered, which is just the avatar. The id
        // check still filters out any other child.
        rv.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(adapter: BaseQuickAdapter<*>?, v: View?, position: Int) {
                v ?: return
                if (v.id == R.id.iv_avatar) {
                    val bean = this@MachineActivity.adapter.data[position]
                    presenter.openUserInfo(position, bean)
                }
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.activity_machine
}
