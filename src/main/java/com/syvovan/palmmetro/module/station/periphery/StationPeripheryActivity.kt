/*
 * Shows the points of interest around one metro station: a map on top and, below it, a ViewPager
 * with four ListPoiFragment pages. The station comes in as a MetroStatInfo parcelable that
 * startActivity puts into the intent, and metroStatInfo reads it back lazily. setupView sets the
 * title and the map's location dot. setListeners then builds the pages and the tab strip, sizes
 * the map container on the first draw, places the camera and starts continuous location. Selecting
 * a tab redraws the markers from that page's presenter and recentres the map. Every map call is
 * gated on CityManager.judgeIsChina(), and the activity lifecycle is forwarded to mapView.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.map.mapLayout.MapCoordinatorLayout
import com.seldarel.commonlib.widget.map.mapLayout.TopBarBehavior
import kotlinx.android.synthetic.main.activity_station_periphery.*

class StationPeripheryActivity : BaseActivityTemp<StationPeripheryPresenter>(), StationPeripheryView, MapCoordinatorLayout.OnScrollSuspendListener , OnLocationListener {

    companion object {
        /**
         * Key under which the station travels in the intent extras; metroStatInfo reads it back
         * from bundle.
         */
        const val PARAM_METROSTATINFO = "PARAM_METROSTATINFO"


        /**
         * Longitude half-width, in degrees, of the box that moveToCenter frames around the
         * station; latitude uses 0.009 instead.
         */
        const val OFFSET = 0.018

        /**
         * Entry point: parcels the station under PARAM_METROSTATINFO, which the lazy metroStatInfo
         * depends on.
         */
        fun startActivity(context: Activity, metroStatInfo: MetroStatInfo) {
            SmartIntent(context)
                    .putParcelable(PARAM_METROSTATINFO, metroStatInfo)
                    .setClass(StationPeripheryActivity::class.java)
                    .go()
        }
    }

    // Handed to each ListPoiFragment so a page can make the activity register itself again as the
    // scroll listener.
    interface OnUpdateScrollObjectListener {
        fun onUpdate()
    }

    // Assigned in setListeners; null until then.
    private var stationAdapter: StationPeripheryAdapter? = null


    // Measured height of the view two levels above rl_mapcontainer, set once in the pre-draw
    // listener; 0 before the first draw.
    var contentHeight: Int = 0

    // Created on first use. setIsLocationOnce(false) keeps fixes coming until stopLocation in
    // onDestroy.
    private val locationUtils: LocationController by lazy {
        LocationUtils().setIsLocationOnce(false).setIsNeedLocationDetailInfoInForeign(true).locationController
    }

    // Latest fix, null until the first onLocationChanged; getMylocation exposes it.
    private var myLocation: LocationResult? = null

    override fun getMylocation(): LocationResult? {
        return myLocation
    }


    override fun getLayoutResId(): Int = R.layout.activity_station_periphery

    private val metroStatInfo: MetroStatInfo by lazy {
        bundle.getParcelable<MetroStatInfo>(PARAM_METROSTATINFO)
    }

    private val aMap: AMap by lazy {
        mapView.map
    }

    // Every fix is stored. Outside China it is also passed to setBaiduMapLocation; inside China
    // the map's own location dot shows it.
    override fun onLocationChanged(locationInfo: LocationResult) {
        //设置定位位置
        myLocation = locationInfo
        if (!CityManager.judgeIsChina()) {
            setBaiduMapLocation(locationInfo)
        }
    }

    // Errors leave myLocation at its previous value.
    override fun onLocationError(locationInfo: LocationError) {
    }

    override fun onPermissionDeny() {
    }


    override fun getActivity(): Activity {
        return this
    }

    // Registering again makes mapCoordinatorLayout fetch getScrollView anew, so it tracks the
    // page's current scroll view.
    private var mOnUpdateScrollObject: OnUpdateScrollObjectListener = object : OnUpdateScrollObjectListener {
        override fun onUpdate() {
            mapCoordinatorLayout.setScrollViewListener(this@StationPeripheryActivity)
        }
    }

    // Returns the scroll view of the page on screen; the adapter cast only holds after
    // setListeners has assigned vp.adapter.
    override fun getScrollView(): View? {
        return (vp.adapter as StationPeripheryAdapter).getItem(vp.currentItem).getScrollView()
    }


    override fun createPresenter(): StationPeripheryPresenter {
        return StationPeripheryPresenter(this)
    }

    override fun findViews() {

    }

    override fun onResume() {
        super.onResume()
        // mapView must get each lifecycle call alongside the activity.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location stops before the map is destroyed.
        locationUtils.stopLocation()
        mapView.onDestroy()
    }

    override fun setupView(savedInstanceState: Bundle?) {
        super.setupView(savedInstanceState)
        // mapView.onCreate receives the saved state, as the map view needs it.
        mapView.onCreate(savedInstanceState)
    }

    fun getStationAdapter(): StationPeripheryAdapter? {
        return stationAdapter
    }

    fun setStationAdapter(stationAdapter: StationPeripheryAdapter?) {
        this.stationAdapter = stationAdapter
    }

    override fun setupView() {
        // Title is the station name followed by the "周边" suffix.
        mToolbarHelper.showNavCenter(metroStatInfo.stat.statname + "周边")

        //初始化地图
        setUpMap()
    }

    //初始化地图
    private fun setUpMap() {
        // Icon used for the custom location dot.
        var mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_current)

        // The location style is set up only inside China; elsewhere the map is left as is.
        if (CityManager.judgeIsChina()) {
            aMap.uiSettings.isZoomControlsEnabled = false//设置地图是否显示放大缩小按钮
            aMap.uiSettings.isMyLocationButtonEnabled = false//设置地图是否显示定位按钮

            // 自定义系统定位蓝点
            val myLocationStyle = MyLocationStyle()
            // 自定义定位蓝点图标
            myLocationStyle.myLocationIcon(mBitmapDescriptor)
            // 自定义精度范围的圆形边框颜色
            myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent))//设置定位蓝点精度圆圈的边框颜色的方法。
            //设置圆形的填充颜色
            myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent))//设置定位蓝点精度圆圈的填充颜色的方法。
            myLocationStyle.interval(3000)//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            myLocationStyle.myLocationType(5)
            // 将自定义的 myLocationStyle 对象添加到地图上
            aMap.setMyLocationStyle(myLocationStyle)
            // 设置为true表示启用显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            aMap.isMyLocationEnabled = true

        }

    }

    override fun setListeners() {
        // Four pages. Their order must match mTitleList and the position switches in
        // onPageSelected and drawPOS, e.g. index 1 gets the title "酒店" and the ic_jiudian icon.
        var mFragmentList = ArrayList<ListPoiFragment>()

        mFragmentList.add(ListPoiFragment.newInstance(metroStatInfo, "050000|餐饮服务", mOnUpdateScrollObject))
        mFragmentList.add(ListPoiFragment.newInstance(metroStatInfo, "100000", mOnUpdateScrollObject))
        mFragmentList.add(ListPoiFragment.newInstance(metroStatInfo, "080000", mOnUpdateScrollObject))
        mFragmentList.add(ListPoiFragment.newInstance(metroStatInfo, "110000", mOnUpdateScrollObject))


        // Tab titles by index, in the same order as the fragments.
        var mTitleList = ArrayList<String>()

        mTitleList.add("美食")
        mTitleList.add("酒店")
        mTitleList.add("娱乐")
        mTitleList.add("景点")
        stationAdapter = StationPeripheryAdapter(mFragmentList, mTitleList, supportFragmentManager)
        vp.adapter = stationAdapter

        // A limit of 4 keeps all four pages alive, so each presenter still holds its loaded POIs
        // when its tab is selected.
        vp.offscreenPageLimit = 4
        tabStrip.setViewPager(vp, stationAdapter!!.count)

        // First registration, so the coordinator layout has a scroll view before any page change.
        mapCoordinatorLayout.setScrollViewListener(this)


        tabStrip.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On selection: re-register the scroll listener, redraw the markers from this page's
            // presenter, then log one statistics event. Positions 3 and above fall to the else
            // branch.
            override fun onPageSelected(position: Int) {
                mapCoordinatorLayout.setScrollViewListener(this@StationPeripheryActivity)

                var mFragment = (vp.adapter as StationPeripheryAdapter).getItem(position)

                drawPOS((mFragment.getPresenter() as ListPoiPresenter).getPOIS(), position)

                when (position) {
                    0 -> StatisticsManager.eventClickStationPeripheryFood()
                    1 -> StatisticsManager.eventClickStationPeripheryLe()
                    2 -> StatisticsManager.eventClickStationPeripheryJD()
                    else -> StatisticsManager.eventClickStationPeripheryJDD()
                }

            }
        })

        // One-shot listener: it removes itself first, so the sizing runs only on the first draw,
        // once measured sizes exist.
        rl_mapcontainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rl_mapcontainer.viewTreeObserver.removeOnPreDrawListener(this)
                contentHeight = (rl_mapcontainer.parent.parent as ViewGroup).measuredHeight

                var mapHeight = (rl_mapcontainer.layoutParams)
                // The map fills the content area minus 50dp. For example, contentHeight 1920px at
                // density 3 gives 1920 − 150 = 1770px.
                mapHeight.height = contentHeight - AppInfoUtils.dp2px(this@StationPeripheryActivity, 50f)
                rl_mapcontainer.layoutParams = (mapHeight)



                noScrollAppBarLayout.firstSuspendHeight = contentHeight - AppInfoUtils.dp2px(this@StationPeripheryActivity, 50f)
                // Integer arithmetic: a width of 1080 gives 1080 / 16 = 67, and 67 * 9 = 603px.
                noScrollAppBarLayout.setSecondSuspendHeight((rl_mapcontainer.parent.parent as ViewGroup).measuredWidth / 16 * 9)


                noScrollAppBarLayout.behavior.setOnTopBarScrollListener(object : TopBarBehavior.OnTopBarScrollListener {
                    override fun onScroll(currentHeight: Int, totalHeight: Int) {
                        // The pull handle shows and accepts clicks only while the bar sits exactly
                        // at firstSuspendHeight.
                        if (currentHeight == noScrollAppBarLayout.firstSuspendHeight) {
                            rl_pull.visibility = View.VISIBLE
                            rl_pull.isClickable = true
                        } else {
                            rl_pull.visibility = View.INVISIBLE
                            rl_pull.isClickable = false
                        }
                    }

                    override fun onScrollFinish(scrollTop: Boolean, scrollBottom: Boolean, showHeight: Int) {
                    }
                })


                // Returning true lets this first draw proceed.
                return true
            }

        })
        if (CityManager.judgeIsChina()) {

            // Starts on the station at the station's own mapzoom level.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(LatLng(metroStatInfo.stat.latitude, metroStatInfo.stat.longitude), metroStatInfo.stat.mapzoom.toFloat())))

            aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(p0: CameraPosition?) {
                }

                override fun onCameraChangeFinish(p0: CameraPosition?) {
                    // Logs an event after every finished camera move, including moves made by the
                    // code.
                    StatisticsManager.eventOperationMapInStationInfoActivity()
                }
            })
            // Each marker carries its StationPoiItem, set in drawPOS. A click opens
            // POIInfoActivity, and returning true consumes the event.
            aMap.setOnMarkerClickListener(AMap.OnMarkerClickListener { marker ->
                val poi = marker.getObject() as StationPoiItem
                POIInfoActivity.startActivity(currentActivity, metroStatInfo, poi)
                return@OnMarkerClickListener true
            })
        }

        // The listener is set before starting, so the first fix reaches onLocationChanged.
        locationUtils.setLocationListener(this)
        locationUtils.startLocation()

    }

    // Picks the icon for the tab position and replaces every old marker with one marker per item.
    // Outside China it draws nothing. An empty list still clears the old markers and recentres the
    // map.
    fun drawPOS(list: List<StationPoiItem>, position: Int) {
        var resId = R.drawable.ic_meishi
        when (position) {
            0 ->
                resId = R.drawable.ic_meishi
            1 -> resId = R.drawable.ic_jiudian
            2 -> resId = R.drawable.ic_yule
            else ->
                resId = R.drawable.ic_jingdian
        }

        if (CityManager.judgeIsChina()) {
            // Markers from the previous tab are removed from the map before the list is cleared.
            listMarker.forEach { marker ->
                marker.remove()
            }
            listMarker.clear()

            var builder = LatLngBounds.builder();
            list.forEach { item ->
                val marker: Marker
                val markerOption = MarkerOptions()


                var latLng = LatLng(item.item.latLonPoint.latitude, item.item.latLonPoint.longitude)

                markerOption!!.icon(BitmapDescriptorFactory.fromResource(resId))

                // Anchors the centre of the icon on the coordinate.
                markerOption!!.anchor(0.5F, 0.5F)
                markerOption!!.position(latLng)
                markerOption!!.setFlat(true)
                marker = aMap!!.addMarker(markerOption)
                // Attaches the item that the marker click listener reads back.
                marker.setObject(item)

                listMarker.add(marker)
                builder.include(latLng)
            }



            // The camera frames the station, not the spread of the drawn points.
            moveToCenter()
        }

    }


    /** 移动到中心标注 */
    private fun moveToCenter() {

        var builder = LatLngBounds.builder();


        // The box spans latitude ±0.009 and longitude ±OFFSET around the station.
        builder!!.include(LatLng(metroStatInfo.stat.latitude + 0.009, metroStatInfo.stat.longitude + OFFSET))
        builder!!.include(LatLng(metroStatInfo.stat.latitude - 0.009, metroStatInfo.stat.longitude - OFFSET))

        // Fits the box with 80px padding on each side, then centres on the station while keeping
        // the zoom from the first move.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 80, 80, 80, 80))
        aMap.moveCamera(CameraUpdateFactory.newLatLng(
                LatLng(metroStatInfo.stat.latitude, metroStatInfo.stat.longitude)
        ))
    }


    private fun setBaiduMapLocation(location: LocationResult) {
    }


    // Markers currently on the map; drawPOS removes and clears them before adding new ones.
    private val listMarker: MutableList<Marker> = ArrayList()

}
