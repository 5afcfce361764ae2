/*
 * A full-screen dialog that lets the user pick a place and returns it through OnOperationListener.
 * On creation it lists places within SEARCH_RADIUS of the last known location and selects the
 * first one. Typing switches to a list of keyword tips, and picking a tip re-centres the nearby
 * list on that tip's point. Every lookup runs one at a time on the single-thread worker and posts
 * its result to the main thread, where it is dropped if the dialog is no longer showing. send()
 * takes the chosen nearby item and builds the address as its title, "###", then city, district and
 * snippet joined.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import java.util.concurrent.Executors

/**
 * 选择位置：列出当前位置附近的地点，也可按关键字搜索；选中后通过listener返回。
 * 返回的地址为 "地点名###详细地址"。
 */
class ChooseLocationDialog(private val activity: Activity, private val listener: OnOperationListener) :
        Dialog(activity, android.R.style.Theme_Light_NoTitleBar) {

    /**
     * scaleLevel is DEFAULT_ZOOM for every call made from this dialog, and address has the form
     * "title###detail".
     */
    interface OnOperationListener {
        fun onSendLocation(latitude: Double, longitude: Double, scaleLevel: Float, address: String)
    }

    companion object {
        private const val TAG = "ChooseLocationDialog"
        /** 附近地点的搜索半径（米） */
        private const val SEARCH_RADIUS = 1000
        /** 返回给调用方的地图缩放级别 */
        private const val DEFAULT_ZOOM = 16f
    }

    /**
     * A single thread, so nearby and keyword queries run in the order they were submitted and
     * never overlap; it is shut down in onStop.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Results come back through this handler so the adapters are only changed on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val nearbyAdapter = ChooseLocationAdapter(activity)
    private val searchAdapter = ChooseLocationBySearchAdapter(activity)

    private lateinit var rv: RecyclerView
    private lateinit var rvSearch: RecyclerView
    private lateinit var etSearch: EditText

    /** 搜索的序号：只显示最后一次输入的结果 */
    private var searchIndex = 0

    /**
     * Views can only be found after setContentView. The nearby search starts last, once both lists
     * and the text watcher are wired.
     */
    init {
        setContentView(R.layout.dialog_choose_location)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rv = findViewById<RecyclerView>(R.id.rv)!!
        rvSearch = findViewById<RecyclerView>(R.id.rvSearch)!!
        etSearch = findViewById<EditText>(R.id.etSearch)!!

        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = nearbyAdapter
        // Tapping a nearby row only marks it as chosen; nothing is sent until the Send button is
        // pressed.
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                nearbyAdapter.choose(position)
            }
        })

        rvSearch.layoutManager = LinearLayoutManager(activity)
        rvSearch.adapter = searchAdapter
        rvSearch.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The position indexes the adapter's current data, which is replaced only by
                // results for the latest keyword.
                chooseTip(searchAdapter.data[position])
            }
        })

        findViewById<View>(R.id.ivBack)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvSend)!!.setOnClickListener { send() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This fires on every edit, including setText("") in chooseTip, which brings back the
            // nearby list through the empty-keyword path.
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim() ?: "")
            }
        })

        // This is the centre of the first nearby search; the city from the same result scopes
        // every query.
        val last = LocationUtils.getLastLocationResult()
        searchNearby(LatLonPoint(last.latitude, last.longitude))
    }

    override fun onStop() {
        super.onStop()
        // Interrupts any running lookup; any result still posted is also guarded by isShowing.
        worker.shutdownNow()
    }

    /**
     * 搜索某点附近的地点，默认选中第一个
     */
    private fun searchNearby(center: LatLonPoint) {
        worker.execute {
            val pois: List<PoiItem> = try {
                // Keyword and category are blank, so the circular bound set below narrows the
                // results, at most 30 on the page.
                val query = PoiSearch.Query("", "", LocationUtils.getLastLocationResult().city)
                query.pageSize = 30
                val search = PoiSearch(activity, query)
                search.setBound(PoiSearch.SearchBound(center, SEARCH_RADIUS))
                // A null result and an exception both give an empty list, so the UI step still
                // runs.
                search.searchPOI()?.pois ?: arrayListOf()
            } catch (e: Exception) {
                LogUtil.e(TAG, "search nearby failed: $e")
                arrayListOf()
            }
            mainHandler.post {
                // The dialog may have been dismissed while the query was running.
                if (!isShowing) return@post
                nearbyAdapter.resetData(pois)
                // Selects the first place, or passes -1 when nothing was found.
                nearbyAdapter.choose(if (pois.isEmpty()) -1 else 0)
            }
        }
    }

    /**
     * 按关键字搜索地点；关键字为空时回到附近列表
     */
    private fun search(keyword: String) {
        // Every call bumps the counter, even one with an empty keyword, so any query still in
        // flight is ignored. Example: typing "a" then "ab" gives indexes 1 and 2; if the tips for
        // "a" arrive last, 1 != 2 and they are dropped.
        val index = ++searchIndex
        if (TextUtils.isEmpty(keyword)) {
            showSearchList(false)
            return
        }
        showSearchList(true)
        worker.execute {
            val tips: List<Tip> = try {
                val query = InputtipsQuery(keyword, LocationUtils.getLastLocationResult().city)
                // Tips without a point are removed because chooseTip needs coordinates.
                Inputtips(activity, query).requestInputtips().filter { it.point != null }
            } catch (e: Exception) {
                LogUtil.e(TAG, "search failed: $e")
                arrayListOf()
            }
            mainHandler.post {
                if (isShowing && index == searchIndex) {
                    searchAdapter.resetData(tips)
                }
            }
        }
    }

    private fun showSearchList(isShow: Boolean) {
        rvSearch.visibility = if (isShow) View.VISIBLE else View.GONE
        rv.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * 选中搜索结果：以该点为中心重新列出附近地点
     */
    private fun chooseTip(tip: Tip) {
        val point = tip.point ?: return
        // Invalidates pending tip results before the text is cleared.
        searchIndex++
        etSearch.setText("")
        showSearchList(false)
        // Shows the tip at once as a single selected row. searchNearby then replaces it with
        // places around that point. The empty first argument is passed as the item id.
        nearbyAdapter.resetData(arrayListOf(PoiItem("", point, tip.name, tip.address)))
        nearbyAdapter.choose(0)
        searchNearby(point)
    }

    private fun send() {
        val item = nearbyAdapter.getChooseItem()
        if (item == null) {
            ToastUtil.showMessage("请选择位置")
            return
        }
        val point = item.latLonPoint
        // Missing parts count as empty. Example: city "A", district null and snippet "B" give
        // "AB".
        val detail = (item.cityName ?: "") + (item.adName ?: "") + (item.snippet ?: "")
        listener.onSendLocation(point.latitude, point.longitude, DEFAULT_ZOOM, item.title + "###" + detail)
        dismiss()
    }
}
