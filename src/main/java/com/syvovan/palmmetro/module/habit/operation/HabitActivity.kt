/*
 * Lists habits through HabitAdapter and routes changes to HabitPresenter. AutoBeanHelper triggers
 * getHabitList, and its result comes back through updateHabitList. A tap on a row's operation
 * button passes that habit to changeSubscribe. After the server accepts the change, the presenter
 * has already flipped the same Habit object and calls updateHabit, so the activity only redraws
 * that row. The start adds a LoginIntentFilter and uses goResult with the caller's request code.
 */
package com.syvovan.palmmetro.module.habit.operation

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.refresh.IvyRefresh

/**
 * Every habit the server offers, each of which can be added to or removed from the user's own
 * habits. Opened for a result so the caller reloads its list afterwards.
 */
class HabitActivity : BaseActivityTemp<HabitPresenter>(), HabitView {

    companion object {
        /**
         * requestCode is handed back to the caller's onActivityResult, where it tells that this
         * screen has closed.
         */
        fun startActivity(context: Context, requestCode: Int) {
            SmartIntent(context).setClass(HabitActivity::class.java)
                    .addFilter(LoginIntentFilter()).goResult(requestCode)
        }
    }

    /**
     * Lazy; the same instance backs the recycler, the click handler and updateHabit, so positions
     * in all three refer to one data list.
     */
    private val adapter: HabitAdapter by lazy { HabitAdapter(this) }

    override fun createPresenter(): HabitPresenter = HabitPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_habit

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("添加习惯")
        val rv = findViewById<IvyRecyclerView>(R.id.rv)!!
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The helper drives the first load and pull-to-refresh through getDataFromServer.
        AutoBeanHelper(this, rv, object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun getDataFromServer() {
                presenter.getHabitList()
            }
        }).setRefresh(findViewById<IvyRefresh>(R.id.refresh)!!)
                .setAutoGetData(true)
                .create()
    }

    override fun setListeners() {
        findViewById<IvyRecyclerView>(R.id.rv)!!.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(baseQuickAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The bounds check drops a position outside the current data, so
                // adapter.data[position] is never read out of range.
                if (view?.id == R.id.tvOperation && position in adapter.data.indices) {
                    presenter.changeSubscribe(adapter.data[position])
                }
            }
        })
    }

    override fun updateHabitList(list: List<Habit>) {
        // The whole list is replaced, so each refresh shows exactly what the server returned.
        adapter.resetData(list)
    }

    override fun updateHabit(habit: Habit) {
        // Rows are matched by mid, not by object identity, so a row is found even after a reload
        // with new objects; a habit no longer listed is ignored.
        val i = adapter.data.indexOfFirst { it.mid == habit.mid }
        if (i >= 0) {
            // Adapter positions count header views but data indices do not. For example, with one
            // header, data index 3 is adapter row 4.
            adapter.notifyItemChanged(i + adapter.headerLayoutCount)
        }
    }
}
