/*
 * Runs a two-box start/end station picker over a map: tapping a box slides the row and raises a
 * panel with line and station wheels, tapping it again swaps the wheels for a keyboard search
 * list, and the arrow icon moves the open panel to the other box. The current mode lives in
 * status, and every change goes through setStatus, which informs OnStationChangeListener,
 * refreshes both boxes' text, and then starts a keyword search or moves the station wheel. Five
 * ValueAnimators carry the transitions, and their end listeners set the new status, so
 * notAnimatorRunning drops taps while any of them runs. The presenter feeds list and wheel data
 * back through the MapSearchStationView callbacks, and chosen stations leave through the listener.
 */
package com.syvovan.palmmetro.module.main.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtils
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.seldarel.commonlib.widget.wheel.WheelPicker

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_map_search_station.*

class MapSearchStationFragment : BaseFragmentTemp<MapSearchStationPresenter>(), MapSearchStationView, View.OnClickListener {


    // Values held in status and passed to OnStationChangeListener.updateStatus: CLOSE has both
    // boxes collapsed, OPEN_* shows the wheel panel for one box, and INPUT_* shows the keyboard
    // and search list for that box.
    companion object {
        const val STATUS_CLOSE = 0
        const val STATUS_OPEN_START = 1
        const val STATUS_OPEN_END = 2
        const val STATUS_INPUT_START = 3
        const val STATUS_INPUT_END = 4

        /**
         * The listener is stored directly on the new instance as a field. A null listener is
         * allowed: every call through mOnStationChangeListener is null-safe, and in that case
         * choices and stations simply go nowhere.
         */
        fun newInstance(onStationChangeListener: OnStationChangeListener?) = MapSearchStationFragment().apply {
            mOnStationChangeListener = onStationChangeListener
        }

    }

    override fun updateStationWheelNearStation(nearStationName: String) {
        wheelStation.setCurrentLocation(nearStationName)

    }

    // Only nearest-address rows whose nearestAddress is non-null are relabelled; other rows keep
    // their text. The whole list is refreshed once at the end rather than per row.
    override fun updateNearAddressDistance(latitude: Double, longitude: Double) {
        // type 4: nearest address item
        val list = adapter.data.filter { it.type == 4 }
        for (bean in list) {
            val nearestAddress = bean.nearestAddress
            nearestAddress?.let {
                // The helper is called with longitude before latitude for both points, matching
                // how this call passes them.
                val lineDistance = MapUtils.calculateLineDistance(longitude, latitude, nearestAddress.longitude, nearestAddress.latitude)
                // The distance is truncated with toInt before both the comparison and the label.
                // For example, 999.9 becomes "999米", while 2500 uses integer division and becomes
                // "2公里".
                if (lineDistance.toInt() < 1000) {
                    bean.text = "${lineDistance.toInt()}米"

                } else {
                    bean.text = "${lineDistance.toInt() / 1000}公里"
                }
            }

        }
        adapter.notifyDataSetChanged()
    }


    private var mOnStationChangeListener: OnStationChangeListener? = null
    private var status = STATUS_CLOSE
    // Delegates to the listener and returns null when no listener is set.
    override fun getNearStations(latitude: Double, longitude: Double) = mOnStationChangeListener?.getNearStation(latitude, longitude)

    override fun findViews() {
    }

    override fun updateSearchStation(list: List<SearchStationBean>) {
        adapter.resetData(list)
    }

    // Forwards the chosen station to the begin or end callback and acts on the returned code. With
    // no listener the result is null, and nothing follows.
    override fun setStartOrEndPosition(metroStat: MetroStat, isStartStation: Boolean, navigation: RoutePlanningPathNavigation?) {
        val result = if (isStartStation) {
            mOnStationChangeListener?.onChooseBeginStation(metroStat, navigation)
        } else {
            mOnStationChangeListener?.onChooseEndStation(metroStat, navigation)
        }
        // 0: go on to choose the other station, 2: clear the input
        when (result) {
            // While a panel is open, this click runs switchChoose, so after one end is picked the
            // panel slides over to the other box.
            0 -> ivSwitchTips.performClick()
            2 -> clearInputInfo()
        }
    }


    // Wheel scrolling only pans the map while a panel is open; in CLOSE status the move is
    // ignored.
    override fun moveToStation(metroStat: MetroStat, line: MetroLine) {
        if (status == STATUS_CLOSE) {
            return
        }
        mOnStationChangeListener?.onStationMove(metroStat, line)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_map_search_station

    // Both boxes start non-editable, so a tap reaches onClick instead of opening the keyboard.
    override fun setupViews() {

        tvBeginStation.apply {
            openEditText(false, this)

        }
        tvEndStation.apply {
            openEditText(false, this)
        }
        llKeyBoard.apply {
            val lp = layoutParams
            // The search area fills the screen minus 120dp and 52dp. For example, on a 1920px
            // screen at 3x density this gives 1920 - 360 - 156 = 1404px.
            lp.height = AppInfoUtils.getScreenHeight(currentActivity) - AppInfoUtils.dp2px(currentActivity, 120f) - AppInfoUtils.dp2px(currentActivity, 52f)
            layoutParams = lp
            // Pushes the station-setting panel down by that same height so it starts hidden.
            // openStartAnimator and openEndAnimator slide it back up using llKeyBoard's height
            // times (1 - value).
            clStationSetting.translationY = lp.height.toFloat()
            rvSearchStation.layoutParams = rvSearchStation.layoutParams.apply {
                height = lp.height
                width = screenWidth
            }
        }


        rvSearchStation.apply {
            layoutManager = LinearLayoutManager(currentActivity)
            val dp2px = resources.getDimensionPixelSize(R.dimen.space_15)
            addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(currentActivity, R.color.color_e9ebed), false, false, dp2px, dp2px, false))
            adapter = this@MapSearchStationFragment.adapter
        }


    }

    // Returns the panel to its starting state. goToCloseStatus only starts the closing animations,
    // so status changes later, when they end. Checking rbLine fires the radio group listener when
    // the alphabet tab was the one checked.
    fun reset() {
        updateSearchStation(ArrayList())
        presenter.clearNearStation()
        goToCloseStatus()
        clearInputInfo()
        rbLine.isChecked = true
    }


    // The wheel is first reset to position 0, then given the new data, and only then moved to the
    // requested position.
    override fun updateLineWheel(data: List<String>, selectionPosition: Int) {
        wheelLine.setSelectedItemPosition(0, false)
        wheelLine.data = data
        wheelLine.setSelectedItemPosition(selectionPosition, false)


    }

    override fun updateStationWheel(data: List<String>, selectionPosition: Int) {
        wheelStation.setSelectedItemPosition(0, false)
        wheelStation.data = data
        wheelStation.setSelectedItemPosition(selectionPosition, false)

    }

    // Every clickable view routes into onClick. The wheels, radio group, text watchers and list
    // touch events each get their own listener here.
    override fun setListeners() {
        tvBeginStation.setOnClickListener(this)
        ivCloseStart.setOnClickListener(this)
        ivCloseEnd.setOnClickListener(this)
        tvEndStation.setOnClickListener(this)
        ivSwitchTips.setOnClickListener(this)
        ivClearBeginStation.setOnClickListener(this)
        ivClearEndStation.setOnClickListener(this)
        ivCover.setOnClickListener(this)
        btnSetStartOrEndStation.setOnClickListener(this)

        wheelLine.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                // Picking a line asks the presenter for that line's stations, which come back
                // through updateStationWheel.
                presenter.getStationDataByPosition(position)
            }

        })
        wheelStation.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                presenter.moveToStation(position)
            }

        })
        rg.check(R.id.rbLine)
        // Loads the wheel data for the station belonging to the open box: the saved station if
        // there is one, otherwise the presenter's nearest station. Any status other than
        // OPEN_START is treated as the end box.
        rg.setOnCheckedChangeListener { _, checkedId ->
            val station = when (status) {
                STATUS_OPEN_START -> {
                    mOnStationChangeListener?.beginStation ?: presenter.nearStation
                }
                else -> {
                    mOnStationChangeListener?.endStation ?: presenter.nearStation
                }
            }
            when (checkedId) {
                R.id.rbAlphabet -> {
                    StatisticsManager.eventMapSearchSwitchLineOrAlphabet(false)
                    presenter.getAlphabetData(station)
                }

                R.id.rbLine -> {
                    StatisticsManager.eventMapSearchSwitchLineOrAlphabet(true)
                    presenter.getLineData(station)
                }

            }

        }
        // Each text change waits until typing has paused for 300ms. A keyword search runs only
        // when the begin box is in input mode. The subscription is handed to the presenter for
        // disposal.
        val subscribe = RxTextView.textChanges(tvBeginStation)
                .debounce(300, TimeUnit.MILLISECONDS) // default Scheduler is Computation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (status == STATUS_INPUT_START) {
                        presenter.searchStationByKeyWorld(it.toString())
                    }
                    // The synthetic view lookup can return null once the view is gone, and in that
                    // case the visibility update is skipped.
                    if (ivClearBeginStation == null) {
                        return@subscribe
                    }
                    // The clear icon shows only when the box has text and is being edited; an
                    // empty box or one outside input mode hides it.
                    if (TextUtils.isEmpty(it)) {
                        ivClearBeginStation.visibility = View.INVISIBLE
                    } else {
                        if (status == STATUS_INPUT_START) {
                            ivClearBeginStation.visibility = View.VISIBLE
                        } else {
                            ivClearBeginStation.visibility = View.INVISIBLE
                        }
                    }

                }
        presenter.addDisposable(subscribe)
        // Mirror of the begin-box watcher, keyed to STATUS_INPUT_END and the end clear icon.
        val subscribe1 = RxTextView.textChanges(tvEndStation)
                .debounce(300, TimeUnit.MILLISECONDS) // default Scheduler is Computation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (status == STATUS_INPUT_END) {
                        presenter.searchStationByKeyWorld(it.toString())
                    }
                    if (ivClearEndStation == null) {
                        return@subscribe
                    }
                    if (TextUtils.isEmpty(it)) {
                        ivClearEndStation.visibility = View.INVISIBLE
                    } else {
                        if (status == STATUS_INPUT_END) {
                            ivClearEndStation.visibility = View.VISIBLE
                        } else {
                            ivClearEndStation.visibility = View.INVISIBLE
                        }
                    }

                }
        presenter.addDisposable(subscribe1)
        rvSearchStation.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                val bean = this@MapSearchStationFragment.adapter.data.get(position)
                // 0: station, 1: clear history, 4: nearest address
                when (bean.type) {
                    0 -> {
                        // The flag is true only while the begin box is in input mode; every other
                        // status treats the tap as choosing the end station.
                        presenter.clickSearchResult(bean, status == STATUS_INPUT_START)

                    }
                    1 -> {
                        presenter.clearSearchHistory()
                    }
                    4 -> {
                        val nearestAddress = bean.nearestAddress ?: return
                        presenter.clickNearestAddressSearchResult(nearestAddress, status == STATUS_INPUT_START)
                    }
                }
            }
        })
        rvSearchStation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change in scroll state closes the soft keyboard for whatever view currently
                // has focus.
                KeyBoardUtils.closeKeyboard(currentActivity.window.currentFocus, currentActivity)
            }

        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // In input mode the close icon returns to the wheel panel, and in open mode it
            // collapses the panel (see performCloseStart). The tap is dropped while any animator
            // runs.
            R.id.ivCloseStart -> {
                notAnimatorRunning {
                    performCloseStart()
                }
            }
            R.id.ivCloseEnd -> {
                notAnimatorRunning {
                    performCloseEnd()
                }

            }
            // When closed, this icon swaps the begin and end stations; when a panel is open, it
            // slides the panel to the other box.
            R.id.ivSwitchTips -> {
                if (status == STATUS_CLOSE) {
                    switchBeginAndEndStation()
                } else {
                    notAnimatorRunning {
                        switchChoose()
                    }
                }
            }
            R.id.ivClearBeginStation -> {
                // Emptying the text fires the debounced watcher, which re-runs the search with an
                // empty keyword in input mode and hides the clear icon.
                tvBeginStation.setText("")
            }
            R.id.ivClearEndStation -> {
                tvEndStation.setText("")
            }
            R.id.tvBeginStation -> {
                notAnimatorRunning {
                    openStartChoose(false)
                }

            }
            R.id.tvEndStation -> {
                notAnimatorRunning {
                    openEndChoose(false)
                }
            }
            R.id.ivCover -> {
                clickCover()
            }
            // Reads the wheel positions when the button is pressed. The start flag is true only in
            // STATUS_OPEN_START, so any other status sets the end station.
            R.id.btnSetStartOrEndStation -> {
                StatisticsManager.eventMapSearchSettingBeginOrEndStation(status == STATUS_OPEN_START)
                val lineIndex = wheelLine.currentItemPosition
                val stationIndex = wheelStation.currentItemPosition
                presenter.setStartOrEndStation(lineIndex, stationIndex, status == STATUS_OPEN_START)

            }
        }
    }

    // Steps back one level: from input mode to the wheel panel, otherwise from the wheel panel to
    // closed.
    private fun performCloseEnd() {
        if (status == STATUS_INPUT_END) {
            openEndInput(true)
        } else {
            openEndChoose(true)
        }
    }

    private fun performCloseStart() {
        if (status == STATUS_INPUT_START) {
            openStartInput(true)
        } else {
            openStartChoose(true)
        }
    }

    // From open status it goes through the close icon's click, so the animator guard in onClick
    // applies. From input status it fades the keyboard panel out first, and the second argument
    // then chains performCloseStart to collapse the panel. If an animation is already running, the
    // request is dropped.
    fun goToCloseStatus() {
        when (status) {
            STATUS_OPEN_START -> {
                ivCloseStart.performClick()
            }
            STATUS_OPEN_END -> {
                ivCloseEnd.performClick()
            }
            STATUS_INPUT_START -> {
                notAnimatorRunning {
                    openStartInput(true, true)
                }


            }
            STATUS_INPUT_END -> {
                notAnimatorRunning {
                    openEndInput(true, true)

                }
            }

        }
    }

    private fun clickCover() {
        goToCloseStatus()
    }


    // The size values below are computed once, on first use, and then cached. ivSwitchTips must
    // already be laid out at that point, or its zero width is kept.
    private val screenWidth by lazy {
        AppInfoUtils.getScreenWidth(currentActivity)
    }
    internal val iconMargin by lazy {
        AppInfoUtils.dp2px(currentActivity, 15f)
    }
    // Width of each box when closed. For example, with a 1080px screen, a 120px switch icon and a
    // 45px margin, this is (1080 - 120 - 90) / 2 = 435px using integer division.
    internal val startWidth by lazy {
        (screenWidth - ivSwitchTips.width - iconMargin * 2) / 2
    }
    // Width of the box that owns an open panel. With the same numbers it is 1080 - 240 = 840px.
    internal val leaveWidth by lazy {
        (screenWidth - ivSwitchTips.width * 2)
    }
    // A single animator is reused for both directions. switchChoose clears its listeners and adds
    // new ones on every call.
    private val switchChooseAnimator by lazy {

        ValueAnimator.ofFloat(0f, 1f)

    }

    // In the start-to-end direction, value 0 matches the layout openStartAnimator leaves at 1 and
    // value 1 matches openEndAnimator's final layout. The reverse branch runs 1 to 0 with the
    // mirrored formulas. The starting translation of clSearch is captured before the animation, so
    // the move starts from wherever the row currently sits.
    private fun switchChoose() {
        if (status == STATUS_CLOSE) {
            return
        }
        switchChooseAnimator.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            if (status == STATUS_OPEN_START || status == STATUS_INPUT_START) {
                val currentClSearchTranslationX = clSearch.translationX
                // Works out to ivSwitchTips.width - 2 * iconMargin, the width left for the
                // collapsed box. With the numbers above that is 120 - 90 = 30px.
                val endTranslationX = (screenWidth - leaveWidth) - ivSwitchTips.width - iconMargin * 2
                setFloatValues(0f, 1f)
                addUpdateListener {
                    val value = it.animatedValue as Float
                    // Moves from +width (where openStartAnimator left it) to -width, sliding the
                    // start close icon out of view on the left.
                    ivCloseStart.translationX = -ivCloseStart.width + ivCloseStart.width * 2 * (1 - value)
                    clSearch.translationX = (-ivCloseEnd.width + iconMargin) + (currentClSearchTranslationX - (-ivCloseStart.width + iconMargin)) * (1 - value)
                    ivCloseEnd.translationX = -(ivCloseEnd.width) * value
                    val layoutParams = tvBeginStation.layoutParams
                    // The begin box shrinks from leaveWidth to endTranslationX while the end box
                    // grows from endTranslationX to leaveWidth, so their total stays fixed apart
                    // from rounding in toInt.
                    layoutParams.width = (leaveWidth - (leaveWidth - endTranslationX) * value).toInt()
                    tvBeginStation.layoutParams = layoutParams
                    val layoutParams1 = tvEndStation.layoutParams
                    layoutParams1.width = (endTranslationX + (leaveWidth - endTranslationX) * value).toInt()
                    tvEndStation.layoutParams = layoutParams1

                }
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        // In input mode, editing moves over to the end box and the keyboard opens
                        // there. The end icon then shows the down arrow that leads back to the
                        // wheel panel rather than the close icon.
                        if (status == STATUS_INPUT_START) {
                            openEditText(false, tvBeginStation)
                            openEditText(true, tvEndStation)
                            ivCloseEnd.setImageResource(R.drawable.pic_map_search_down_arrow)

                        } else {
                            ivCloseEnd.setImageResource(R.drawable.pic_map_search_close)
                        }

                        ivSwitchTips.setImageResource(R.drawable.pic_map_search_left_arrow)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        btnSetStartOrEndStation.text = "选为终点"
                        // Keeps the kind of mode while changing the box: open stays open and input
                        // stays input.
                        setStatus(if (status == STATUS_OPEN_START) STATUS_OPEN_END else STATUS_INPUT_END)


                    }
                })

            } else {
                val currentClSearchTranslationX = clSearch.translationX
                val endTranslationX = (screenWidth - leaveWidth) - ivSwitchTips.width - iconMargin * 2
                setFloatValues(1f, 0f)
                addUpdateListener {
                    val value = it.animatedValue as Float
                    ivCloseEnd.translationX = ivCloseEnd.width - ivCloseStart.width * 2 * value
                    clSearch.translationX = (ivCloseStart.width - iconMargin) + (currentClSearchTranslationX - (ivCloseStart.width - iconMargin)) * value
                    ivCloseStart.translationX = ivCloseEnd.width * (1 - value)
                    val layoutParams = tvBeginStation.layoutParams
                    layoutParams.width = (endTranslationX + (leaveWidth - endTranslationX) * (1 - value)).toInt()
                    tvBeginStation.layoutParams = layoutParams
                    val layoutParams1 = tvEndStation.layoutParams
                    layoutParams1.width = (leaveWidth - (leaveWidth - endTranslationX) * (1 - value)).toInt()
                    tvEndStation.layoutParams = layoutParams1
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        // Mirror of the start branch: editing moves back to the begin box and the
                        // switch icon points right.
                        if (status == STATUS_INPUT_END) {
                            openEditText(false, tvEndStation)
                            openEditText(true, tvBeginStation)
                            ivCloseStart.setImageResource(R.drawable.pic_map_search_down_arrow)

                        } else {
                            ivCloseStart.setImageResource(R.drawable.pic_map_search_close)
                        }
                        ivSwitchTips.setImageResource(R.drawable.pic_map_search_right_arrow)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        btnSetStartOrEndStation.text = "选为起点"
                        setStatus(if (status == STATUS_OPEN_END) STATUS_OPEN_START else STATUS_INPUT_START)

                    }
                })

            }
            start()
        }
    }


    // One animator both opens and closes the start panel; openStartChoose picks the direction with
    // setFloatValues. At value 1 the close icon sits one width to the right, clSearch is shifted
    // right by (width - iconMargin), the settings panel sits at translation 0, the begin box is
    // leaveWidth wide, and the end box is endWidth wide.
    private val openStartAnimator by lazy {

        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                val endWidth = (screenWidth - leaveWidth) - ivSwitchTips.width - iconMargin * 2
                ivCloseStart.translationX = ivCloseStart.width * value
                clSearch.translationX = (ivCloseStart.width - iconMargin) * value
                clStationSetting.translationY = llKeyBoard.layoutParams.height * (1 - value)
                val layoutParams = tvBeginStation.layoutParams
                layoutParams.width = (startWidth + (leaveWidth - startWidth) * value).toInt()
                tvBeginStation.layoutParams = layoutParams
                val layoutParams1 = tvEndStation.layoutParams
                layoutParams1.width = (startWidth + (endWidth - startWidth) * value).toInt()
                tvEndStation.layoutParams = layoutParams1
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Only an opening from CLOSE shows the cover and sets the button label.
                    // Closing from STATUS_OPEN_START leaves both unchanged until the animation
                    // ends.
                    if (status == STATUS_CLOSE) {
                        showOrHideCover(true)
                        btnSetStartOrEndStation.text = "选为起点"
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // ends at 1 when opening, at 0 when closing
                    if (animatedValue as Float > 0.5f) {
                        setStatus(STATUS_OPEN_START)
                    } else {
                        showOrHideCover(false)
                        setStatus(STATUS_CLOSE)
                    }
                }
            })
        }

    }

    // A tap on the begin box while its wheel panel is already open moves on to keyboard input
    // instead of animating. Otherwise the panel opens from 0 to 1, or closes from 1 to 0 when
    // isClose is set.
    private fun openStartChoose(isClose: Boolean) {

        if (isClose) {
            openStartAnimator.setFloatValues(1f, 0f)
        } else {
            if (status == STATUS_OPEN_START) {
                StatisticsManager.eventClickMapSearchBeginInput()
                openStartInput(isClose)
                return
            } else {
                StatisticsManager.eventClickMapSearchBeginStation()
                openStartAnimator.setFloatValues(0f, 1f)

            }

        }
        openStartAnimator.start()

    }

    // The start and end input animators are separate objects so each has its own listeners and
    // notAnimatorRunning can see both. Each fades llKeyBoard's alpha.
    private val openStartInputAnimator by lazy {

        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                llKeyBoard.alpha = it.animatedValue as Float
            }
        }

    }
    private val openEndInputAnimator by lazy {

        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                llKeyBoard.alpha = it.animatedValue as Float
            }
        }

    }

    // The "输入…" hints are used whenever a panel is open, and the shorter labels when closed (see
    // updateBeginAndEndStationText).
    private fun setStationTextHint(isInputHint: Boolean) {
        if (isInputHint) {
            tvBeginStation.setHint("输入起点")
            tvEndStation.setHint("输入终点")

        } else {
            tvBeginStation.setHint("起点")
            tvEndStation.setHint("终点")
        }
    }


    // Both text watchers fire afterwards and hide the clear icons once the debounce passes.
    fun clearInputInfo() {
        tvBeginStation.setText("")
        tvEndStation.setText("")
    }

    // removeAllListeners drops the previous call's start and end listeners but keeps the alpha
    // update listener added at creation. On close the keyboard panel is hidden right away and the
    // soft keyboard is closed. On open the wheels are hidden and the icon becomes a down arrow.
    private fun openStartInput(isClose: Boolean, isNeedToCloseToOriginClose: Boolean = false) {
        openStartInputAnimator.apply {
            removeAllListeners()
            if (isClose) {
                setFloatValues(1f, 0f)
            } else {
                setFloatValues(0f, 1f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    openEditText(!isClose, tvBeginStation)
                    if (isClose) {
                        llKeyBoard.visibility = View.INVISIBLE
                        KeyBoardUtils.closeKeyboard(tvBeginStation, currentActivity)
                    } else {
                        ivCloseStart.setImageResource(R.drawable.pic_map_search_down_arrow)
                        llWheel.visibility = View.INVISIBLE
                        llKeyBoard.visibility = View.VISIBLE
                    }

                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The close branch restores the close icon and the wheels before the status
                    // becomes STATUS_OPEN_START. Setting STATUS_INPUT_START makes setStatus search
                    // with the box's current text.
                    setStatus(if (isClose) {
                        ivCloseStart.setImageResource(R.drawable.pic_map_search_close)
                        llWheel.visibility = View.VISIBLE
                        STATUS_OPEN_START
                    } else {
                        STATUS_INPUT_START
                    })
                    // Runs after the status is already STATUS_OPEN_START, so performCloseStart
                    // takes the collapse branch. This produces the two-stage close used by
                    // goToCloseStatus. It does not go through notAnimatorRunning, so the guard
                    // cannot block it.
                    if (isNeedToCloseToOriginClose) {
                        performCloseStart()
                    }
                }
            })
            start()
        }
    }

    // Mirror of openStartInput for the end box, its icon and STATUS_OPEN_END / STATUS_INPUT_END.
    private fun openEndInput(isClose: Boolean, isNeedToCloseToOriginClose: Boolean = false) {
        openEndInputAnimator.apply {
            removeAllListeners()
            if (isClose) {
                setFloatValues(1f, 0f)
            } else {
                setFloatValues(0f, 1f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    openEditText(!isClose, tvEndStation)
                    if (isClose) {
                        llKeyBoard.visibility = View.INVISIBLE
                        KeyBoardUtils.closeKeyboard(tvEndStation, currentActivity)
                    } else {
                        ivCloseEnd.setImageResource(R.drawable.pic_map_search_down_arrow)
                        llWheel.visibility = View.INVISIBLE
                        llKeyBoard.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    setStatus(if (isClose) {
                        ivCloseEnd.setImageResource(R.drawable.pic_map_search_close)
                        llWheel.visibility = View.VISIBLE
                        STATUS_OPEN_END
                    } else {
                        STATUS_INPUT_END
                    })
                    if (isNeedToCloseToOriginClose) {
                        performCloseEnd()
                    }
                }
            })
            start()
        }

    }


    // Mirror of openStartAnimator: the end close icon and clSearch shift left, the begin box
    // shrinks to endWidth, and the end box grows to leaveWidth.
    private val openEndAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                val endWidth = (screenWidth - leaveWidth) - ivSwitchTips.width - iconMargin * 2
                ivCloseEnd.translationX = -ivCloseEnd.width * value
                clSearch.translationX = (-ivCloseEnd.width + iconMargin) * value
                clStationSetting.translationY = llKeyBoard.layoutParams.height * (1 - value)
                val layoutParams = tvBeginStation.layoutParams
                layoutParams.width = (startWidth + (endWidth - startWidth) * value).toInt()
                tvBeginStation.layoutParams = layoutParams
                val layoutParams1 = tvEndStation.layoutParams
                layoutParams1.width = (startWidth + (leaveWidth - startWidth) * value).toInt()
                tvEndStation.layoutParams = layoutParams1
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    if (status == STATUS_CLOSE) {
                        showOrHideCover(true)
                        btnSetStartOrEndStation.text = "选为终点"
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // ends at 1 when opening, at 0 when closing
                    if (animatedValue as Float > 0.5f) {
                        setStatus(STATUS_OPEN_END)
                    } else {
                        showOrHideCover(false)
                        setStatus(STATUS_CLOSE)
                    }
                }
            })
        }
    }

    private val adapter by lazy {
        SearchStationAdapter(currentActivity)
    }

    // Same flow as openStartChoose for the end box: a second tap while its panel is open switches
    // to keyboard input.
    private fun openEndChoose(isClose: Boolean) {
        if (isClose) {
            openEndAnimator.setFloatValues(1f, 0f)
        } else {
            if (status == STATUS_OPEN_END) {
                StatisticsManager.eventClickMapSearchEndInput()
                openEndInput(isClose)
                return
            } else {
                StatisticsManager.eventClickMapSearchEndStation()
                openEndAnimator.setFloatValues(0f, 1f)

            }

        }
        openEndAnimator.start()
    }


    // Opening re-sets the text, so the debounced watcher fires, then puts the cursor at the end,
    // removes the click listener so taps edit the text, and shows the keyboard. Closing makes the
    // box non-focusable and sends taps back to onClick.
    private fun openEditText(isOpen: Boolean, view: EditText) {

        if (isOpen) {
            view.setText(view.text.toString())
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setSelection(view.text.length)
            view.setOnClickListener(null)
            KeyBoardUtils.openKeyboard(view, currentActivity)

        } else {
            view.isFocusable = false
            view.isFocusableInTouchMode = false
            view.setOnClickListener(this)

        }

    }

    // Runs the action only when none of the five animators is running; otherwise the action is
    // dropped rather than queued.
    private fun notAnimatorRunning(deal: () -> Unit) {
        if (switchChooseAnimator.isRunning) {
            return
        }
        if (openStartAnimator.isRunning) {
            return
        }
        if (openStartInputAnimator.isRunning) {
            return
        }
        if (openEndAnimator.isRunning) {
            return
        }
        if (openEndInputAnimator.isRunning) {
            return
        }
        deal()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopAnim()
    }

    // ValueAnimator.end jumps to the final value and calls the end listeners, so an animation
    // interrupted by view destruction still applies its status change.
    private fun stopAnim() {
        if (switchChooseAnimator.isRunning) {
            switchChooseAnimator.end()
        }
        if (openStartAnimator.isRunning) {
            openStartAnimator.end()
        }
        if (openStartInputAnimator.isRunning) {
            openStartInputAnimator.end()
        }
        if (openEndAnimator.isRunning) {
            openEndAnimator.end()
        }
        if (openEndInputAnimator.isRunning) {
            openEndInputAnimator.end()
        }
    }


    // beginStationText and endStationText fill the boxes, while beginStation and endStation seed
    // the wheels. The Int returned by onChooseBeginStation and onChooseEndStation is read by
    // setStartOrEndPosition: 0 moves to the other box and 2 clears the input.
    interface OnStationChangeListener {
        val beginStationText: String
        val endStationText: String
        val beginStation: MetroStat?
        val endStation: MetroStat?

        fun onStationMove(metroStation: MetroStat, line: MetroLine)
        fun onChooseEndStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation? = null): Int
        fun onChooseBeginStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation? = null): Int
        fun getNearStation(latitude: Double, longitude: Double): MetroStat?
        fun switchBeginAndEndStation()
        fun updateStatus(status: Int)

    }


    override fun createPresenter() = MapSearchStationPresenter(this)


    // A box being edited whose text equals "我的位置" is emptied and shows that text as a hint
    // instead, so typing starts from an empty box. Setting the text fires the watchers, and the
    // cursor is then moved to the end of each box.
    fun updateBeginAndEndStationText() {
        setStationTextHint(status != STATUS_CLOSE)
        val beginStationText = mOnStationChangeListener?.beginStationText ?: ""
        if (beginStationText == "我的位置" && status == STATUS_INPUT_START) {
            tvBeginStation.setText("")
            tvBeginStation.setHint("我的位置")

        } else {
            tvBeginStation.setText(beginStationText)
        }
        val endStationText = mOnStationChangeListener?.endStationText ?: ""
        if (endStationText == "我的位置" && status == STATUS_INPUT_END) {
            tvEndStation.setText("")
            tvEndStation.setHint("我的位置")

        } else {
            tvEndStation.setText(endStationText)

        }

        tvBeginStation.setSelection(tvBeginStation.text.length)
        tvEndStation.setSelection(tvEndStation.text.length)
    }

    // The only place status changes. The listener is told first, then both texts are refreshed,
    // and then a search runs for an input status or the clear icons are hidden for any other
    // status.
    internal fun setStatus(status: Int) {
        this.status = status
        mOnStationChangeListener?.updateStatus(status)
        updateBeginAndEndStationText()
        when (status) {
            STATUS_INPUT_START -> {
                presenter.searchStationByKeyWorld(tvBeginStation.text.toString())


            }
            STATUS_INPUT_END -> {
                presenter.searchStationByKeyWorld(tvEndStation.text.toString())


            }
            else -> {
                ivClearBeginStation.visibility = View.INVISIBLE
                ivClearEndStation.visibility = View.INVISIBLE


            }
        }
        // An open wheel panel scrolls to the saved station for its box, or to the presenter's
        // nearest station when none is saved.
        if (status == STATUS_OPEN_START) {
            val beginStation = mOnStationChangeListener?.beginStation ?: presenter.nearStation
            presenter.moveWheelToNearStation(beginStation)

        }
        if (status == STATUS_OPEN_END) {
            val endStation = mOnStationChangeListener?.endStation ?: presenter.nearStation
            presenter.moveWheelToNearStation(endStation)
        }

    }

    // Does nothing when both boxes are empty. Otherwise the listener swaps the stations and the
    // boxes are refilled from its texts.
    private fun switchBeginAndEndStation() {
        if (tvBeginStation.text.isNotEmpty() || tvEndStation.text.isNotEmpty()) {
            mOnStationChangeListener?.switchBeginAndEndStation()
            updateBeginAndEndStationText()
        }
    }

    val isCloseStatus: Boolean
        get() = status == STATUS_CLOSE

    // Refreshes the box text before passing the new nearest station and location to the presenter.
    fun updateNearStation(station: MetroStat, currentLocation: LocationResult) {
        updateBeginAndEndStationText()
        presenter.updateNearStation(station, currentLocation)
    }

    // INVISIBLE rather than GONE, so the cover keeps its layout space while hidden.
    internal fun showOrHideCover(isShow: Boolean) {
        if (isShow) {
            ivCover.visibility = View.VISIBLE
        } else {
            ivCover.visibility = View.INVISIBLE
        }
    }


}
