/*
 * Shows a metro station's details screen: a map centred on the station above a tabbed pager of
 * first and last train times, exits, toilets and facilities. Only one map is built. It is an AMap
 * `TextureMapView` when `CityManager.judgeIsChina()` is true, otherwise a Baidu `MapView`, and
 * each lifecycle callback is passed to whichever exists. `setListeners` asks the presenter for the
 * station info and favourite state, and `updateStationInfo` receives the station data to build the
 * pages, centre the map and attach listeners. Outside China, continuous fixes from `LocationUtils`
 * feed the Baidu location dot, while AMap gets a location style instead. A one-shot pre-draw
 * listener sizes the map container and the top bar's two suspend heights once layout is measured.
 */
package com.syvovan.palmmetro.module.station

import android.app.Activity
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.module.station.metrotime.MetroTimeFragment
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryActivity
import com.syvovan.palmmetro.module.station.staionexit.StaionExitFramgent
import com.syvovan.palmmetro.module.station.stationequ.StationEquFragment
import com.syvovan.palmmetro.module.station.stationwc.StationWCFragment
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.tab.PagerSlidingTabStrip
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.map.mapLayout.MapCoordinatorLayout
import com.seldarel.commonlib.widget.map.mapLayout.TopBarBehavior
import com.seldarel.commonlib.widget.map.mapLayout.TopBarLayout
import com.seldarel.web.WebActivity

/**
 * Takes part in `MapCoordinatorLayout` scrolling through `getScrollView` and `getActivity`, and
 * receives location fixes through `OnLocationListener`.
 */
class StationActivity : BaseActivityTemp<StationPresenter>(), StationView, MapCoordinatorLayout.OnScrollSuspendListener , OnLocationListener{

    companion object {
        const val PARAM_NAVIGATION = "PARAM_NAVIGATION"

        const val STATID = "STATID"

        /**
         * The navigation extra is put even when null; it is read back by the start and end
         * buttons, and `STATID` is read back for the report link.
         */
        fun startActivity(context: Activity, statid: Int, navigation: RoutePlanningPathNavigation? = null) {
            SmartIntent(context).putInt(STATID, statid).putParcelable(PARAM_NAVIGATION, navigation).setClass(StationActivity::class.java).go()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_station

    override fun findViews() {}

    private var aMapView: TextureMapView? = null
    private var bdMapView: MapView? = null

    private var metroStatInfo: MetroStatInfo? = null


    /**
     * Built lazily, and every access is behind the not-China check, so inside China no location
     * controller is created; `setIsLocationOnce(false)` asks for repeated fixes rather than one.
     */
    private val locationUtils by lazy {
        LocationUtils()
            .setIsLocationOnce(false)
            .locationController
    }

    /**
     * Last fix pushed to the Baidu map, used to drop repeated fixes.
     */
    private var lastLocationInfo: LocationResult? = null

    override fun onLocationChanged(locationInfo: LocationResult) {
        if (!CityManager.judgeIsChina()) {
            // A fix is applied only when both latitude and longitude differ from the last one, so
            // from (31.2, 121.4) to (31.3, 121.4) nothing is updated.
            if (lastLocationInfo == null
                || (lastLocationInfo!!.latitude != locationInfo.latitude
                        && lastLocationInfo!!.longitude != locationInfo.longitude)
            ) {
                lastLocationInfo = locationInfo
                setBaiDuMapLocation(locationInfo)
            }
        }
    }

    /**
     * Safe-call chain makes this a no-op when the Baidu map was never created.
     */
    private fun setBaiDuMapLocation(location: LocationResult) {
        // 设置定位数据
        bdMapView?.map?.setMyLocationData(
            MyLocationData.Builder()
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
        )
    }

    override fun onLocationError(locationInfo: LocationError) {

    }

    override fun onPermissionDeny() {

    }

    override fun getActivity(): Activity = this

    /**
     * Returns the RecyclerView inside the currently selected page's fragment, or null if that
     * fragment has no view yet or no such child; the cast assumes the adapter set in
     * `updateStationInfo` is present.
     */
    override fun getScrollView(): RecyclerView? {
        val vp = findViewById<ViewPager>(R.id.vp)
        val fragment = (vp.adapter as StationAdapter).getItem(vp.currentItem)
        val rv = fragment.view?.findViewById<RecyclerView>(com.syvovan.ad.R.id.rv)
        return rv
    }

    override fun updateStationFavoriteStatus(fav: Boolean) {
        findViewById<ImageView>(R.id.iv_fav).setImageResource(if (fav) R.drawable.pic_index_collection_selected else R.drawable.pic_index_collection)
    }

    /**
     * Keeps the bean for later re-centring on page changes; the title list and fragment list must
     * stay in the same order because tab i labels page i.
     */
    override fun updateStationInfo(bean: MetroStatInfo) {
        mToolbarHelper.showNavCenter(bean.stat.statname)

        metroStatInfo = bean

        val titleList = mutableListOf<String>()

        val fragmentList = mutableListOf<Fragment>()

        titleList.add("首末班车")
        titleList.add("出入口")
        titleList.add("卫生间")
        titleList.add("便民设施")

        // Lists are copied into `ArrayList` for the fragment factories, while `equinfo` is passed
        // as is.
        fragmentList.add(MetroTimeFragment.newInstance(ArrayList(bean.traintime)))
        fragmentList.add(StaionExitFramgent.newInstance(ArrayList(bean.exits)))
        fragmentList.add(StationWCFragment.newInstance(ArrayList(bean.wcinfo)))
        fragmentList.add(StationEquFragment.newInstance(bean.equinfo))

        //横向滚动适配器
        val adapter = StationAdapter(fragmentList, titleList, supportFragmentManager)
        findViewById<ViewPager>(R.id.vp).adapter = adapter
        // With four pages, a limit of 4 keeps every other page alive, so switching tabs does not
        // recreate fragment views that `getScrollView` looks into.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 4
        findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setViewPager(
            findViewById<ViewPager>(R.id.vp),
            adapter.count
        )


        // Registers this activity so the coordinator layout can query `getScrollView`.
        findViewById<MapCoordinatorLayout>(R.id.mapCoordinatorLayout).setScrollViewListener(this@StationActivity)
        findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Runs on every tab change, re-centring the map and registering the listener again
                // now that `getScrollView` returns the new page's list.
                moveMapCenter(metroStatInfo)

                findViewById<MapCoordinatorLayout>(R.id.mapCoordinatorLayout).setScrollViewListener(this@StationActivity)
            }
        })


        moveMapCenter(bean)

        // Only the provider created in `setupView` gets a listener, and both report the same
        // statistics event when a camera or status change finishes.
        if (CityManager.judgeIsChina()) {
            aMapView?.map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {}

                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    StatisticsManager.eventOperationMapInStationInfoActivity()
                }
            })
        } else {
            bdMapView?.map?.setOnMapStatusChangeListener(object :
                BaiduMap.OnMapStatusChangeListener {
                override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                    StatisticsManager.eventOperationMapInStationInfoActivity()

                }

                override fun onMapStatusChange(mapStatus: MapStatus?) {}

                override fun onMapStatusChangeStart(mapStatus: MapStatus?) {}

                override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {}

            })
        }

        // The click captures this bean, so the periphery screen opens with the most recently
        // delivered station data.
        findViewById<TextView>(R.id.tvBesides).setOnClickListener {
            StatisticsManager.eventClickStationPeriphery()
            StationPeripheryActivity.startActivity(this, bean)
        }
    }

    /**
     * Does nothing on null; both branches use the station's latitude, longitude and `mapzoom`, but
     * Baidu needs its own `LatLng` class and an update wrapper around `MapStatus`.
     */
    fun moveMapCenter(bean: MetroStatInfo?) {
        if (bean != null) {
            if (CityManager.judgeIsChina()) {
                aMapView?.map?.apply {
                    moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                LatLng(bean.stat.latitude, bean.stat.longitude),
                                bean.stat.mapzoom
                            )
                        )
                    )
                }
            } else {
                bdMapView?.map?.apply {
                    setMapStatus(
                        MapStatus.Builder()
                            .target(
                                com.baidu.mapapi.model.LatLng(
                                    bean.stat.latitude,
                                    bean.stat.longitude
                                )
                            )
                            .zoom(bean.stat.mapzoom)
                            .build()
                            .let {
                                MapStatusUpdateFactory.newMapStatus(it)
                            }
                    )
                }
            }
        }
    }

    override fun createPresenter(): StationPresenter = StationPresenter(this)

    /**
     * -1 in both layout parameters is MATCH_PARENT, so the map fills `rl_mapcontainer`; only the
     * AMap view is given the saved state through `onCreate`.
     */
    override fun setupView(savedInstanceState: Bundle?) {
        super.setupView(savedInstanceState)
        if (CityManager.judgeIsChina()) {
            aMapView = TextureMapView(this)
            aMapView?.onCreate(savedInstanceState)
            findViewById<RelativeLayout>(R.id.rl_mapcontainer).addView(
                aMapView,
                RelativeLayout.LayoutParams(-1, -1)
            )
        } else {
            bdMapView = MapView(this)
            findViewById<RelativeLayout>(R.id.rl_mapcontainer).addView(
                bdMapView,
                RelativeLayout.LayoutParams(-1, -1)
            )
        }
    }

    /**
     * Safe calls mean only the map that exists receives the callback.
     */
    override fun onResume() {
        super.onResume()
        aMapView?.onResume()
        bdMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        aMapView?.onPause()
        bdMapView?.onPause()
    }

    /**
     * Location is stopped only outside China, mirroring where it was started; the Baidu location
     * layer is switched off after the view's `onDestroy`.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!CityManager.judgeIsChina()) {
            locationUtils.stopLocation()
        }
        aMapView?.onDestroy()
        bdMapView?.onDestroy()
        bdMapView?.map?.apply {
            isMyLocationEnabled = false
        }
    }

    /**
     * Measured height of the map container's grandparent, filled in by the pre-draw listener.
     */
    var contentHeight = 0
    /**
     * The placeholder title is replaced by the station name in `updateStationInfo`; automatic
     * loading is turned off, and `getDataFromServer` loads through the presenter when the helper
     * calls it.
     */
    override fun setupView() {
        mToolbarHelper.showNavCenter("站点名称")
        AutoBeanHelper(this, findViewById<ConstraintLayout>(R.id.cl), object : AutoBeanHelper.OnAutoBeanHelperListener {
            override fun getDataFromServer() {
                presenter.getStationInfo()
            }

        })
            .setAutoGetData(false)
            .create()

        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            StatisticsManager.eventStationInfoClickSetBeginStation()
            // Nothing is sent until the presenter holds station data; the navigation extra may be
            // null.
            presenter?.getStationInfoBean()?.let { stationInfoBean ->
                MetroPresenter.sendSetBeginStationBoardCast(
                    currentActivity,
                    stationInfoBean,
                    bundle.getParcelable(PARAM_NAVIGATION)
                )
            }
        }

        findViewById<TextView>(R.id.tv_end).setOnClickListener {
            StatisticsManager.eventStationInfoClickSetEndStation()
            presenter?.getStationInfoBean()?.let { stationInfoBean ->
                MetroPresenter.sendSetEndStationBoardCast(
                    currentActivity,
                    stationInfoBean,
                    bundle.getParcelable(PARAM_NAVIGATION)
                )
            }
        }

        StatisticsManager.eventEnterStationInfoActivity()

        setUpMap()

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        findViewById<TextView>(R.id.tvBesides).visibility =
            if (!CityManager.judgeIsShowStationBesides()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
    }

    private fun setUpMap() {
        // AMap descriptor, used only in the China branch.
        val locationMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_current)

        if (CityManager.judgeIsChina()) {
            aMapView?.map?.uiSettings?.isZoomControlsEnabled = false
            aMapView?.map?.uiSettings?.isMyLocationButtonEnabled = false

            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationIcon(locationMarker)
            myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.transparent))
            myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.transparent))
            // Location refresh interval in milliseconds.
            myLocationStyle.interval(3000)
            myLocationStyle.myLocationType(5)
            aMapView?.map?.setMyLocationStyle(myLocationStyle)
            aMapView?.map?.isMyLocationEnabled = true
        } else {
            // The Baidu location layer is enabled here, but its position comes from
            // `setBaiDuMapLocation`.
            bdMapView?.map?.isMyLocationEnabled = true
            bdMapView?.showZoomControls(false)
        }

    }

    /**
     * Starts both presenter loads before wiring clicks, so the favourite icon and station pages
     * update as results arrive.
     */
    override fun setListeners() {
        presenter.getStationInfo()
        presenter.getStationIsFavorite()
        findViewById<ImageView>(R.id.iv_fav).setOnClickListener {
            StatisticsManager.eventClickCollectionInStationInfoActivity()
            presenter.saveOrDelteFavoriteSation()
        }

        // Size the map and the suspend heights once the layout has been measured
        findViewById<RelativeLayout>(R.id.rl_mapcontainer).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                findViewById<RelativeLayout>(R.id.rl_mapcontainer).getViewTreeObserver().removeOnPreDrawListener(this);
                contentHeight = (findViewById<RelativeLayout>(R.id.rl_mapcontainer).parent.getParent() as ViewGroup).measuredHeight
                val layoutParams = findViewById<RelativeLayout>(R.id.rl_mapcontainer).layoutParams
                // For example, with a 1800 px grandparent and 50 dp equal to 150 px, the container
                // and first suspend height both become 1650 px.
                layoutParams.height = contentHeight - AppInfoUtils.dp2px(this@StationActivity, 50f)
                findViewById<RelativeLayout>(R.id.rl_mapcontainer).layoutParams = layoutParams

                findViewById<TopBarLayout>(R.id.noScrollAppBarLayout).firstSuspendHeight = contentHeight - AppInfoUtils.dp2px(this@StationActivity, 50f)
                // Integer division happens before multiplying: a 1080 px width gives 1080 / 16 =
                // 67, then 67 * 9 = 603 px, a 16:9 strip.
                findViewById<TopBarLayout>(R.id.noScrollAppBarLayout).setSecondSuspendHeight(((findViewById<RelativeLayout>(R.id.rl_mapcontainer).parent.getParent() as ViewGroup).measuredWidth / 16) * 9)

                findViewById<TopBarLayout>(R.id.noScrollAppBarLayout).behavior.setOnTopBarScrollListener(object : TopBarBehavior.OnTopBarScrollListener {
                    override fun onScroll(currentHeight: Int, totalHeight: Int) {
                        // The pull handle is shown and clickable only while the bar rests exactly
                        // at the first suspend height; any other height hides it and blocks taps.
                        if (currentHeight == findViewById<TopBarLayout>(R.id.noScrollAppBarLayout).firstSuspendHeight) {
                            findViewById<RelativeLayout>(R.id.rl_pull).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_pull).isClickable = true
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_pull).visibility = View.INVISIBLE
                            findViewById<RelativeLayout>(R.id.rl_pull).isClickable = false
                        }
                    }

                    override fun onScrollFinish(scrollTop: Boolean, scrollBottom: Boolean, showHeight: Int) {
                        // Counts a periphery view only when a scroll ends at the top with the bar
                        // at the second suspend height.
                        if (scrollTop && showHeight == findViewById<TopBarLayout>(R.id.noScrollAppBarLayout).secondSuspendHeight) {
                            StatisticsManager.eventVisibleStationPeriphery()
                        }
                    }
                })

                // Returning true lets the current draw pass go ahead.
                return true
            }
        });

        // Outside China location updates drive the Baidu dot through `onLocationChanged`.
        if (!CityManager.judgeIsChina()) {
            locationUtils.setLocationListener(this)
            locationUtils.startLocation()
        }

        findViewById<ImageView>(R.id.iv_problem).setOnClickListener {
            StatisticsManager.eventStationReport()
            // The report page is built from the current city id and the station id passed in when
            // the screen was started.
            WebActivity.startActivity(
                this@StationActivity,
                HFiveManager.getReportStationErrorUrl(
                    CityManager.getCityId(), bundle.getInt(STATID)
                )
            )
        }
    }
}
