/*
 * Shows the signed-in user's habits as a vertical list, above which sits a horizontal strip of
 * week days, and sends every tap to MyHabitPresenter, which calls back through the MyHabitView
 * methods to update the screen. The presenter calls updateDayData and updateMyHabit to refill the
 * two adapters, and removeItem to drop a single row. Loading, empty, error and pull-to-refresh
 * states for the habit list are handled by the lazily built AutoBeanHelper. Its fetch callback
 * asks the presenter for the list again. The helper is first created when setupView calls
 * create(), after both adapters are attached.
 */
package com.syvovan.palmmetro.module.habit

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.seldarel.commonlib.widget.refresh.IvyRefresh

class MyHabitActivity : BaseActivityTemp<MyHabitPresenter>(), MyHabitView {

    private val dayAdapter: HabitDayAdapter by lazy { HabitDayAdapter(this) }

    private val adapter: MyHabitAdapter by lazy { MyHabitAdapter(this) }

    /**
     * Built on first access and calls findViewById, so nothing may touch it before the activity's
     * layout is set; setupView's create() is its first use in this class.
     */
    private val autoBeanHelper: AutoBeanHelper by lazy {
        AutoBeanHelper(this, findViewById<IvyRecyclerView>(R.id.rv),
                object : AutoBeanHelper.OnAutoBeanHelperListener {
                    override fun isInterruptCheckCanRefresh(): Boolean {
                        return true
                    }

                    override fun getDataFromServer() {
                        presenter.getHabitListFromServer()
                    }

                    // Pull-to-refresh is only allowed when the list is scrolled to the top
                    override fun onCheckCanRefresh(): Boolean {
                        // A direction of -1 asks whether the list can still scroll upward, so the
                        // negation is true only when the first row is fully in view.
                        return !ViewCompat.canScrollVertically(findViewById<IvyRecyclerView>(R.id.rv), -1)
                    }

                    override fun generateEmptyLayoutId(): Int = R.layout.view_status_layout_empty_my_habit

                    override fun onCreateEmptyView(view: View) {
                        super.onCreateEmptyView(view)
                        // The button in the empty-state layout goes through the same presenter
                        // call as the toolbar's right icon.
                        view.findViewById<LinearLayout>(R.id.llAddHabit).setOnClickListener {
                            presenter.addOrCancelHabit()
                        }
                    }


                }).setRefresh(findViewById<IvyRefresh>(R.id.refresh))
                .setShowEmptyWhenHasData(true)
                .setShowErrorWhenHasData(true)
                .setShowLoadingWhenHasData(true)
                .setAutoGetData(true)
    }

    /**
     * Matches on mid, not on object identity, so a Habit rebuilt from a fresh response still finds
     * its row; for mids [a, b] and habit.mid b, i is 1 and that row is removed, while an unknown
     * mid gives -1 and changes nothing.
     */
    override fun removeItem(habit: Habit) {
        val i = adapter.data.indexOfFirst { it.mid == habit.mid }
        if (i >= 0) {
            adapter.remove(i)
            // Removing the last row switches the helper to its empty view, because the list itself
            // would otherwise just show blank space.
            if (adapter.data.size == 0) {
                autoBeanHelper.showEmpty()
            }
        }
    }

    override fun moveHabitRvToTop() {
        findViewById<IvyRecyclerView>(R.id.rv).smartScrollToPosition(0)
    }

    override fun updateChooseDay(lastRequestHabitWeekDay: Int) {
        dayAdapter.resetChooseDay(lastRequestHabitWeekDay)
    }

    /**
     * Turns off (or back on) the loading and error overlays that cover rows already shown, so the
     * presenter can refresh quietly without blanking the list.
     */
    override fun changeStatusAnim(isOpenAnim: Boolean) {
        autoBeanHelper.setShowLoadingWhenHasData(isOpenAnim).setShowErrorWhenHasData(isOpenAnim)
    }

    override fun updateMyHabit(bean: MutableList<out Habit>) {
        adapter.resetData(bean)
    }

    override fun updateDayData(bean: MyHabitList, currentChooseDay: Int) {
        dayAdapter.resetData(bean, currentChooseDay)
        // The divider under the day strip stays in its XML state until the first day data arrives.
        findViewById<View>(R.id.viewDivide).visibility = View.VISIBLE
    }


    override fun createPresenter(): MyHabitPresenter = MyHabitPresenter(this)

    override fun onNavRightClick(v: View?) {
        super.onNavRightClick(v)
        presenter.addOrCancelHabit()
    }

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("养成小习惯")
        mToolbarHelper.showNavRightIcon(R.drawable.pic_add)

        findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(resources.getDimensionPixelOffset(R.dimen.space_9),
                0, false, false))
        // The adapter is attached before autoBeanHelper.create(), so the helper wraps a list that
        // already has its adapter.
        findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter


        findViewById<RecyclerView>(R.id.rvDay).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvDay).addItemDecoration(LineDivide(resources.getDimensionPixelOffset(R.dimen.space_12),
                0, false, false))
        findViewById<RecyclerView>(R.id.rvDay).adapter = dayAdapter

        autoBeanHelper.create()


    }

    override fun getLayoutResId(): Int = R.layout.activity_my_habit


    override fun setListeners() {


        // Positions are read from the adapters' current data at tap time, so they follow whatever
        // the last resetData call loaded.
        findViewById<RecyclerView>(R.id.rvDay).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                presenter.chooseWeekDay(dayAdapter.data[position] as HabitDay)
            }
        })

        findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                presenter.punchCard(adapter.data[position] as Habit)
            }
        })

        // A long press hands the habit to the presenter's cancel path; a plain tap on the same row
        // goes to punchCard instead.
        findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemLongClickListener() {
            override fun SimpleOnItemLongClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                presenter.cancelHabit(adapter.data[position] as Habit)
            }
        })

    }

    companion object {
        /**
         * The LoginIntentFilter is added to the intent, so the screen is opened through that login
         * check rather than by a plain start.
         */
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(MyHabitActivity::class.java)
                    .addFilter(LoginIntentFilter()).go()
        }

    }
}
