/*
 * Shows the settings screen: a RecyclerView of settings rows plus a logout button, with
 * SettingPresenter supplying the data. The presenter reports back through the SettingView methods.
 * updateItems replaces the list contents, and updateBtnLogoutUI shows or hides logout depending on
 * login state. Row taps run the action stored in each row's bean, while the button click forwards
 * to presenter.logout().
 */
package com.syvovan.palmmetro.module.person.setting

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivityTemp<SettingPresenter>(), SettingView, View.OnClickListener {
    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(SettingActivity::class.java).go()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_setting

    override fun findViews() {
    }

    // Lazily built on first use, whether that is setupView assigning rv.adapter or an earlier
    // updateItems call, so currentActivity must be usable by then.
    private val adapter by lazy {
        SettingAdapter(currentActivity)
    }

    override fun updateBtnLogoutUI(login: Boolean) {
        val button = findViewById<Button>(R.id.btnLogout)
        // GONE, not INVISIBLE, so a logged-out user's layout has no blank gap where the button
        // was.
        button.setVisibility(if (login) View.VISIBLE else View.GONE)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.btnLogout -> {
                presenter.logout()
            }
        }
    }

    override fun updateItems(date: MutableList<SettingItemBean>) {
        // Swaps in the whole list at once; rows are not merged with earlier data.
        adapter.resetData(date)
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("设置")
        rv.layoutManager=LinearLayoutManager(currentActivity)
        rv.addItemDecoration(LineDivide(currentActivity.resources.getDimensionPixelSize(R.dimen.default_divide_height),
            ContextCompat.getColor(currentActivity, R.color.color_eff2f4),
            false, false,
            AppInfoUtils.dp2px(currentActivity, 14f), 0,
            true
        ))
        rv.adapter=adapter
    }

    override fun setListeners() {
        btnLogout.setOnClickListener(this)
        rv.addOnItemTouchListener(object :OnItemClickListener(){
            override fun SimpleOnItemClick(madapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The tapped position indexes straight into adapter.data, so a head row at index 0
                // runs its own method like any other row.
                adapter.data[position].method()
            }

        })
    }


}
