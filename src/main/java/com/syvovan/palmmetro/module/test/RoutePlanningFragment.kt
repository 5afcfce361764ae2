/*
 * Shows a bottom sheet with the metro route found between two stations, driven by
 * RoutePlanningPresenter through the RoutePlanningView callbacks. The presenter moves the sheet's
 * content between loading, empty and error states and the route itself. Those states are shown in
 * an empty view inside the main list. The route is shown as a header of ridden lines plus a list
 * of steps. The host hears through OnRouteSearchListener, which draws or clears the route on its
 * MetroView, adds over-time warnings and learns when the sheet is hidden. Hiding the sheet, by
 * code or by the user, cancels the presenter's pending search and tells the host.
 */
package com.syvovan.palmmetro.module.test

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.line.crowd.CrowdActivity
import com.syvovan.palmmetro.service.metro.response.RoutePlanning
import com.syvovan.palmmetro.service.metro.response.RoutePlanningInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningOverTimeWarn
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.seldarel.commonlib.widget.status.StatusLayout

class RoutePlanningFragment:BaseFragmentTemp<RoutePlanningPresenter>(),RoutePlanningView,View.OnClickListener{
    override fun findViews() {
    }

    companion object{
        /**
         * The listener goes straight onto the new instance, so it may be null. Every use below
         * goes through a safe call, and getMainMetroView then returns null.
         */
        fun newInstance(onRouteSearchListener:OnRouteSearchListener?):RoutePlanningFragment{
            return RoutePlanningFragment().apply {
                this.onRouteSearchListener = onRouteSearchListener
            }
        }
    }

    private val mInflate by lazy { LayoutInflater.from(currentActivity) }

    var onRouteSearchListener:OnRouteSearchListener? = null

     override fun createPresenter(): RoutePlanningPresenter {
        return RoutePlanningPresenter(this)
    }

    /**
     * Builds the status view used as the list's empty view. It inflates against the list as
     * parent, with attachToRoot false, so it gets matching layout params without being added.
     * Because it calls requireView, it must only be created after the fragment's view exists.
     */
    inner class EmptyViewHolder{
        val view = layoutInflater.inflate(R.layout.adapter_route_planning_empty,requireView().findViewById<IvyRecyclerView>(R.id.rv),false)
        val statsLayout = view.findViewById<StatusLayout>(R.id.statusLayout).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setErrorLayoutRes(R.layout.view_status_layout_error_route_planning)
            setEmptyLayoutRes(R.layout.view_status_layout_empty_route_planning)
            setLoadingLayoutRes(R.layout.view_status_layout_loading_route_planning)
            setOnStatusListener(object :StatusLayout.OnStatusListener(){
                // Retry calls the presenter's no-argument showRoutePlanning overload, not the
                // four-argument one that showRoutePlanning below uses.
                override fun onErrorLayoutRetryClick(view: View) {
                    presenter.showRoutePlanning()
                }
            })
        }
    }

    private val emptyViewHolder by lazy {
        EmptyViewHolder()
    }

    private val headerLineAdapter by lazy {
        RoutePlanningHeaderLineAdapter(currentActivity)
    }

    private val adapter by lazy {
        RoutePlanningLineAdapter(currentActivity)
    }

    /**
     * Looked up from the fragment's view on first use, so it must not be touched before the view
     * is created. setupViews is its first use, and it starts the sheet hidden there.
     */
    private val behavior by lazy {
        BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.llRoutePlanning))
    }

    override fun getMainMetroView(): MetroView? = onRouteSearchListener?.getMetroView()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_route_planning
    }

    /**
     * Hides the close, collection and drag icons and shows a non-cancelable loading dialog while
     * the presenter makes the picture. clipPictureFinish restores all three icons and closes the
     * dialog, so the two calls are expected in pairs.
     */
    override fun beginClipPicture() {
        requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ivCollection).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ivDragIcon).visibility = View.INVISIBLE
        showLoadingDialog("生成图片中...",false)
    }

    override fun clipPictureFinish() {
        requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivCollection).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivDragIcon).visibility = View.VISIBLE
        hideLoadingDialog()
    }

    interface OnRouteSearchListener{
        fun onSearchRoute(points:List<Point>,peekHeight:Int)
        fun onSearchRouteDismiss()
        fun addOverTimeWarn(bean: RoutePlanningOverTimeWarn)
        fun clearMetroLine()
        fun getMetroView():MetroView
    }

    override fun updateLineHeadBeginAndEndStation(startStation: MetroStat, endStation: MetroStat) {
        requireView().findViewById<TextView>(R.id.tvBeginStation).text = startStation.statname
        requireView().findViewById<TextView>(R.id.tvEndStation).text = endStation.statname
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivClose -> {
                StatisticsManager.eventCloseRoutePlanning()
                closeRoutePlanning()
            }
            R.id.ivCollection -> presenter.collectionRoutePlanning()
            R.id.ivLocation -> presenter.getCurrentLineInfo()
        }
    }

    /**
     * Setting the state to hidden also reaches the STATE_HIDDEN branch of the callback registered
     * in setListeners when the state changes. That branch cancels the presenter's last search and
     * notifies the host.
     */
    fun closeRoutePlanning() {
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * isLayoutFinish is checked first, so the lazy behavior, which needs the view, is only read
     * once that check passes.
     */
    fun isOpenRoutePlanning():Boolean = isLayoutFinish() && behavior.state != BottomSheetBehavior.STATE_HIDDEN

    /**
     * The empty, loading and error views all clear the list and hide the route header. They
     * collapse the sheet only when it is not hidden, so a sheet the user has closed is not
     * reopened by a late result.
     */
    override fun showEmptyView() {
        adapter.resetData(null,null,null)
        requireView().findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
        emptyViewHolder.statsLayout.showEmptyStatus()
        if(behavior.state != BottomSheetBehavior.STATE_HIDDEN) behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        onRouteSearchListener?.clearMetroLine()
    }

    /**
     * Unlike the empty and error views, loading leaves the route already drawn on the host's metro
     * map in place.
     */
    override fun showLoadingStatus() {
        adapter.resetData(null,null,null)
        requireView().findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
        emptyViewHolder.statsLayout.showLoadingStatus()

        if(behavior.state != BottomSheetBehavior.STATE_HIDDEN) behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    override fun showErrorView() {
        adapter.resetData(null,null,null)
        emptyViewHolder.statsLayout.showErrorStatus()
        requireView().findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
        onRouteSearchListener?.clearMetroLine()
        if(behavior.state != BottomSheetBehavior.STATE_HIDDEN) behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Header chips list only the segments with iswalk 0, the ridden segments; walking steps are
     * left out. Each optional part of the summary is dropped when its value is 0. For example,
     * transfernum 2, rate 0 and usetime 35 give the transfer and time parts but no fare part. The
     * station count and the closing note with the city name always appear.
     */
    override fun resetLineInfoHeader(routePlanning: RoutePlanning,routePlanningInfo: RoutePlanningInfo) {
        headerLineAdapter.resetData(routePlanningInfo.paths.filter { it.iswalk==0 })
        val transferNumStr = if(routePlanningInfo.transfernum == 0) "" else " · 换乘${routePlanningInfo.transfernum}次"
        val rateStr = if(routePlanning.rate == 0) "" else " · ${routePlanning.rate}${routePlanning.currency}"
        val timeStr = if(routePlanningInfo.usetime == 0) "" else " · ${routePlanningInfo.usetime}分钟"
        requireView().findViewById<TextView>(R.id.tvRouteInfo).text = "乘${routePlanningInfo.statnum}个站到$transferNumStr$rateStr$timeStr\n(此信息仅作参考，实际信息以${CityManager.getCityName()}地铁官方发布为准)"
    }

    /**
     * Reverses the empty, loading and error views: shows the route header again and switches the
     * status view to content before filling the list.
     */
    override fun resetAdapterData(paths:List<RoutePlanningPath>, routePlanningInfo: RoutePlanningInfo, routePlanning: RoutePlanning) {
        requireView().findViewById<LinearLayout>(R.id.llRoute).visibility = View.VISIBLE
        emptyViewHolder.statsLayout.showContentLayout()
        adapter.resetData(paths,routePlanningInfo,routePlanning)
    }

    override fun addOverTimeWarn(lastWarn: RoutePlanningOverTimeWarn) {
        onRouteSearchListener?.addOverTimeWarn(lastWarn)
    }

    /**
     * Passes the sheet's peek height along with the points, so the host knows how much of its map
     * the collapsed sheet covers.
     */
    override fun onSearchRoute(line: List<Point>) {
        onRouteSearchListener?.onSearchRoute(line,behavior.peekHeight)
    }

    override fun updateCollectionLineStatus(collection:Boolean) {
        if(collection) requireView().findViewById<ImageView>(R.id.ivCollection).setImageResource(R.drawable.pic_index_collection_selected)
        else requireView().findViewById<ImageView>(R.id.ivCollection).setImageResource(R.drawable.pic_index_collection)
    }

    /**
     * The header list has nested scrolling off and a chips layout with scrolling disabled, so
     * every line chip is laid out inside the sheet. The empty view must be set before the adapter
     * is attached so the status view is in place from the first layout.
     */
    override fun setupViews() {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(currentActivity)
        adapter.setEmptyView(emptyViewHolder.view)
        requireView().findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<IvyRecyclerView>(R.id.rvLine).isNestedScrollingEnabled = false
        requireView().findViewById<IvyRecyclerView>(R.id.rvLine).layoutManager = ChipsLayoutManager.newBuilder(currentActivity)
            .setScrollingEnabled(false)
            .build()
        requireView().findViewById<IvyRecyclerView>(R.id.rvLine).adapter = headerLineAdapter
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // Puts one view holder of each view type (-1, -2, 0, 1) into the recycled view pool
    private fun previewLoadViewHolder() {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).recycledViewPool.putRecycledView(adapter.createViewHolder(requireView().findViewById<IvyRecyclerView>(R.id.rv),-1))
        requireView().findViewById<IvyRecyclerView>(R.id.rv).recycledViewPool.putRecycledView(adapter.createViewHolder(requireView().findViewById<IvyRecyclerView>(R.id.rv),-2))
        requireView().findViewById<IvyRecyclerView>(R.id.rv).recycledViewPool.putRecycledView(adapter.createViewHolder(requireView().findViewById<IvyRecyclerView>(R.id.rv),0))
        requireView().findViewById<IvyRecyclerView>(R.id.rv).recycledViewPool.putRecycledView(adapter.createViewHolder(requireView().findViewById<IvyRecyclerView>(R.id.rv),1))
    }

    override fun setListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCollection).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLocation).setOnClickListener(this)
        // rbDistance maps to type 0 and rbTransfer to type 1 in presenter.changeType; any other
        // checked id is ignored.
        requireView().findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rbDistance->{
                    StatisticsManager.eventClickRoutePlanningByLessTime()
                    presenter.changeType(0)
                }
                R.id.rbTransfer->{
                    StatisticsManager.eventClickRoutePlanningByLessTransfer()
                    presenter.changeType(1)
                }
            }
        }
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object :OnItemClickListener(){
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Casts each list item to RoutePlanningPath. For a ridden segment, stats must be
                // non-empty, because its first station is what opens CrowdActivity.
                val path = adapter.data[position] as RoutePlanningPath
                if(path.iswalk == 0){
                    StatisticsManager.eventRoutePlanningClickMore()
                    CrowdActivity.startActivity(currentActivity,path.line.lineid,path.stats.first().statid,path.destname)
                }
                // -2: walk at the begin station, -1: walk at the end station
                if(path.iswalk == -2 || path.iswalk == -1){
                    StatisticsManager.eventClickNavInRoutePlanning()
                    if(path.iswalk == -2) StatisticsManager.eventOpenWalkNavForBeginWithStation()
                    else StatisticsManager.eventOpenWalkNavForEndWithStation()
                    presenter.goToNavigation(path)
                }
            }
        })
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object :OnItemChildClickListener(){
            override fun SimpleOnItemChildClick(baseAdapter: BaseQuickAdapter<*>?, v: View?, position: Int) {
                when(v?.id){
                    R.id.llShare->{
                        StatisticsManager.eventClickShare()
                        presenter.shareRoutePlaning()
                    }
                    R.id.llClipPicture->{
                        StatisticsManager.eventClickClipPicture()
                        // Both the step list and the header layout are handed over, so the picture
                        // can take in the summary as well as the steps.
                        presenter.clipRoutePlanningPicture(requireView().findViewById<IvyRecyclerView>(R.id.rv),requireView().findViewById<ConstraintLayout>(R.id.clRoutePlaningHeader))
                    }
                    R.id.llReportRoutePlanningError->{
                        presenter.goToReportRoutePlanningError()
                    }
                }
            }
        })
        behavior.setBottomSheetCallback(object :BottomSheetBehavior.BottomSheetCallback(){
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only STATE_HIDDEN is handled, and it is reached both from the close button and
                // from the user dragging the sheet away.
                when(newState){
                    BottomSheetBehavior.STATE_HIDDEN->{
                        presenter.cancelLastRoutePlanning()
                        onRouteSearchListener?.onSearchRouteDismiss()
                    }
                }
            }
        })
    }

    /**
     * The sheet is collapsed before the search starts. That way the host's onSearchRoute receives
     * the peek height while the sheet is already visible, and the presenter's status callbacks,
     * which only collapse a sheet that is not hidden, can act on it.
     */
    fun showRoutePlanning(startStation: MetroStat, endStation: MetroStat, startStationNav: RoutePlanningPathNavigation?, endStationNav: RoutePlanningPathNavigation?) {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        presenter.showRoutePlanning(startStation, endStation, startStationNav, endStationNav)
    }

    fun getPeekHeight():Int{
        return behavior.peekHeight
    }
}
