/*
 * Runs a station search screen with one text field and two lists: rv shows search history or
 * search results, and rv_two shows stations near a place the user picked. Typed text is debounced
 * and passed to the presenter, which fills and switches the lists through the update methods.
 * Tapping a local station either returns it to the caller, when the screen was opened in select
 * mode, or opens StationActivity. Back first closes rv_two and only leaves the screen when rv is
 * already showing.
 */
package com.syvovan.palmmetro.module.search.station

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.station.StationActivity
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search_station.*
import java.util.concurrent.TimeUnit

class SearchStationActivity : BaseActivityTemp<SearchStaionPresenter>(), SearchStaionView {


    override fun isNeedTouchCloseKeyBoard(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // While the near-station list is open, back empties it and brings the main list back
        // instead of closing the screen.
        if (rv_two.visibility == View.VISIBLE) {
            updateSelectNearAddress(ArrayList())
            rv_two.visibility = View.INVISIBLE
            rv.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavLeftClick(v: View?) {
        onBackPressed()
    }

    /**
     * Feeds rv with history and search results; adapter_two feeds only rv_two.
     */
    internal val adapter: SearchStationAdapter by lazy {
        SearchStationAdapter(this)
    }
    private val adapter_two: SearchStationAdapter by lazy {
        SearchStationAdapter(this)
    }


    /**
     * Receives the stations found near a place tip and puts rv_two in front of rv. tv_not_result
     * is not changed here.
     */
    override fun updateSelectNearAddress(list: List<SearchStationBean>) {
        adapter_two.resetData(list)
        rv_two.visibility = View.VISIBLE
        rv.visibility = View.INVISIBLE
    }

    override fun updateSearchHistory(list: List<SearchStationBean>) {

        rv_two.visibility = View.INVISIBLE
        rv.visibility = View.VISIBLE
        tv_not_result.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        adapter.resetData(list)
    }

    /**
     * Uses the same list switch as updateSearchHistory, so a new search result also hides an open
     * near-station list.
     */
    override fun updateSearchSation(list: List<SearchStationBean>) {

        rv_two.visibility = View.INVISIBLE
        rv.visibility = View.VISIBLE
        tv_not_result.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
        adapter.resetData(list)
    }

    override fun getLayoutResId(): Int = R.layout.activity_search_station

    override fun createPresenter(): SearchStaionPresenter = SearchStaionPresenter(this)

    override fun findViews() {
    }

    override fun setupView() {
        setSupportActionBar(mtoolbar)
        rv.layoutManager = LinearLayoutManager(getCurrentActivity())
        val padding = resources.getDimensionPixelSize(R.dimen.space_14)
        // No divider under group headers or the last item of a group
        rv.addItemDecoration(object : LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(getCurrentActivity(), R.color.color_e9ebed), false, false, padding, padding, false) {
            // Reads adapter.data at the decorated position. Group rows and rows flagged isIslast
            // get no line. Every other row gets whatever the base LineDivide decides.
            override fun isNeedItemLine(itemPosition: Int): Boolean {
                var needLine = false
                if ((adapter.data[itemPosition] as SearchStationBean).type != SearchStationBean.TYPE_GROUP) {
                    needLine = !(adapter.data[itemPosition] as SearchStationBean).isIslast
                }
                return if (needLine) {
                    super.isNeedItemLine(itemPosition)
                } else {
                    false
                }
            }
        })
        rv.adapter = adapter
        rv_two.layoutManager = LinearLayoutManager(getCurrentActivity())
        rv_two.addItemDecoration(object : LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(getCurrentActivity(), R.color.color_e9ebed), false, false, padding, padding, false) {
            // This list has no isIslast check, so every non-group row uses the base decision.
            override fun isNeedItemLine(itemPosition: Int): Boolean {
                var needLine = false
                if ((adapter_two.data[itemPosition] as SearchStationBean).type != SearchStationBean.TYPE_GROUP) {
                    needLine = true
                }
                return if (needLine) {
                    super.isNeedItemLine(itemPosition)
                } else {
                    false
                }
            }
        })
        rv_two.adapter = adapter_two
        // The Chinese hint says stations in the current city can be searched. When judgeIsChina()
        // is true, it also says a place can be searched to find its nearest station.
        tv_not_result.text = if (CityManager.judgeIsChina()) "支持搜索当前城市地铁站点及通过搜索地点查找最近的站点"
        else "支持搜索当前城市地铁站点"
    }

    override fun setListeners() {
        iv_nav_left.setOnClickListener { onNavLeftClick(null) }
        ivClearText.setOnClickListener { etSearchContent.text.clear() }


        // RxTextView.textChanges also emits the current text when subscribed. Only the latest text
        // after a 300 ms pause arrives, so typing "ab" quickly sends one searchStation("ab").
        // Blank or whitespace-only text loads history and hides the clear button. Otherwise the
        // untrimmed text is passed on.
        RxTextView.textChanges(etSearchContent).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            if (TextUtils.isEmpty(it.trim())) {
                presenter.getHistorySearch()
                ivClearText.visibility = View.INVISIBLE
            } else {
                presenter.searchStation(it.toString())
                ivClearText.visibility = View.VISIBLE
            }
        }

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {

                // Branches on the row from this activity's adapter, not from the callback's
                // adapter parameter. Other row types, such as group headers, do nothing.
                when (this@SearchStationActivity.adapter.data[position].type) {
                    SearchStationBean.TYPE_LOCAL_STATION -> {
                        // Clearing the field makes the debounced watcher reload history
                        // afterwards.
                        etSearchContent.text.clear()
                        presenter.onSationClick(this@SearchStationActivity.adapter.data[position].stat)
                        // Select mode is set only by startAcitvityForResult. The station goes back
                        // under the "data" extra with RESULT_OK, and the screen finishes.
                        if (bundle.getBoolean(ISSELECTMODE, false)) {
                            val intent = Intent()
                            intent.putExtra("data", this@SearchStationActivity.adapter.data[position].stat)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            StationActivity.startActivity(getCurrentActivity(), this@SearchStationActivity.adapter.data[position].stat.statid)
                        }
                    }
                    SearchStationBean.TYPE_TIP_STATION -> {
                        StatisticsManager.eventClickSearchStationFindNearStation()
                        // The presenter turns the tapped place tip into nearby stations, which
                        // come back through updateSelectNearAddress.
                        presenter.getNearStationByTip(this@SearchStationActivity.adapter.data[position])
                    }
                    SearchStationBean.TYPE_CLEAR -> presenter.onClearHistoryClick()
                }
            }
        })

        rv_two.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Only station rows respond in the near-station list.
                if (adapter_two.data[position].type == SearchStationBean.TYPE_LOCAL_STATION) {
                    etSearchContent.text.clear()
                    presenter.onSationClick(adapter_two.data[position].stat)
                    if (bundle.getBoolean(ISSELECTMODE, false)) {
                        val intent = Intent()
                        intent.putExtra("data", adapter_two.data[position].stat)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // Outside select mode, the tip's name and coordinates go with the station
                        // id, so StationActivity knows which searched place the station is near.
                        val clickBean = adapter_two.data[position]
                        val navEntity = RoutePlanningPathNavigation()
                        navEntity.address = clickBean.tip.name
                        navEntity.latitude = clickBean.tip.point.latitude
                        navEntity.longitude = clickBean.tip.point.longitude
                        StationActivity.startActivity(getCurrentActivity(), clickBean.stat.statid, navEntity)
                    }
                }
            }
        })

        // History is requested once here, before presenter.init(). The text watcher's first
        // emission may request it again after the debounce.
        presenter.getHistorySearch()
        presenter.init()
    }


    companion object {
        const val ISSELECTMODE = "ISSELECTMODE"

        /**
         * Opens the screen without ISSELECTMODE, so a tapped station opens StationActivity.
         */
        fun startAcitvity(context: Activity) {
            SmartIntent(context).setClass(SearchStationActivity::class.java).go()
        }

        /**
         * Sets ISSELECTMODE to true, so a tapped station is returned to the caller under
         * requestCode instead of being opened.
         */
        fun startAcitvityForResult(context: Activity, requestCode: Int) {
            SmartIntent(context).setClass(SearchStationActivity::class.java).putBoolean(ISSELECTMODE, true).goResult(requestCode)
        }
    }
}
