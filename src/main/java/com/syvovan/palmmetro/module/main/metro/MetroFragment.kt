/*
 * Hosts the metro map widget together with a station search panel and a route-planning panel, and
 * acts as the view for MetroPresenter. setupViews installs both child fragments and asks the
 * presenter for map data. The presenter answers through updateMetroInfo, which loads the map
 * bitmap. Only after that load succeeds are the station points added and the presenter's follow-up
 * steps (wifi, current city, location, scheme) started. Map taps reach the marker helpers through
 * the widget's OnOperationListener, and button taps reach the presenter through onClick. Many
 * calls are handed to the child fragments' addOnHelperListener and run only when that fragment
 * calls onViewLayoutFinish. hideOrShowOperationButton switches the screen between browsing mode
 * and route mode.
 */
package com.syvovan.palmmetro.module.main.metro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.syvovan.commonmodel.model.MetroInfo
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.main.bean.SchemeRoutePlanning
import com.syvovan.palmmetro.module.main.marker.NearViewMarker
import com.syvovan.palmmetro.module.main.marker.OverTimeWarnViewMarker
import com.syvovan.palmmetro.module.main.marker.ScenicSpotMarker
import com.syvovan.palmmetro.module.main.marker.SettingBeginOrEndViewMarker
import com.syvovan.palmmetro.module.main.search.MapSearchStationFragment
import com.syvovan.palmmetro.module.test.RoutePlanningFragment
import com.syvovan.palmmetro.module.test.RoutePlanningPresenter
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.metro.response.RoutePlanningOverTimeWarn
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.widget.metro.Point
import com.syvovan.palmmetro.widget.metro.MetroView as MetroWidgetView
import com.syvovan.palmmetro.widget.metro.decode.CropBitmapBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.getScreenHeight
import com.seldarel.commonlib.utils.ex.getScreenWidth
import com.seldarel.commonlib.utils.fragment.FragmentUtil
import java.io.File
import kotlin.math.min

/**
 * Both the MVP view contract (MetroView) and the click handler for every button registered in
 * setListeners; the map widget itself is imported as MetroWidgetView to avoid the name clash.
 */
class MetroFragment : BaseFragmentTemp<MetroPresenter>(), MetroView, View.OnClickListener {


    /**
     * The marker helpers are lazy and look up metroView through requireView, so their first use
     * must come after the fragment's view exists; each helper is then bound to that view for the
     * rest of the fragment's life.
     */
    private val scenicSpotMarker by lazy { ScenicSpotMarker(currentActivity as Activity, requireView().findViewById(R.id.metroView)) }
    private val nearViewMarker by lazy { NearViewMarker(this, requireView().findViewById(R.id.metroView)) }
    private val settingBeginOrEndViewMarker by lazy { SettingBeginOrEndViewMarker(this, requireView().findViewById(R.id.metroView)) }
    private val overTimeWarnViewMarker by lazy { OverTimeWarnViewMarker(currentActivity as Activity, requireView().findViewById(R.id.metroView)) }
    /**
     * Bridges RoutePlanningFragment to the map widget. It lets the route panel draw a route, add
     * over-time warnings, and restore browsing mode when it is dismissed.
     */
    private val onRouteSearchListener by lazy {
        object : RoutePlanningFragment.OnRouteSearchListener {
            override fun getMetroView(): MetroWidgetView = requireView().findViewById(R.id.metroView)
            override fun clearMetroLine() {
                requireView().findViewById<MetroWidgetView>(R.id.metroView).clearMetroLine()
            }

            override fun addOverTimeWarn(bean: RoutePlanningOverTimeWarn) {
                overTimeWarnViewMarker.show(bean)
            }

            /**
             * Dismissing route search restores the scale floor, brings the operation buttons back,
             * clears the route, markers and begin and end points while keeping scenic spots and
             * adventure messages, then resets the presenter's endpoints and re-reads the current
             * location.
             */
            override fun onSearchRouteDismiss() {
                requireView().findViewById<MetroWidgetView>(R.id.metroView).let {
                    it.minScale = it.initialMaxScale
                }
                hideOrShowOperationButton(true)
                requireView().findViewById<MetroWidgetView>(R.id.metroView).clear(isClearScenicSpot = false, isClearAdventureMessage = false)
                presenter.resetBeginAndEndPoint()
                mapSearchStationFragment.clearInputInfo()
                requireView().findViewById<MetroWidgetView>(R.id.metroView).resetLocation()
                presenter.getCurrentLocation()
            }

            /**
             * Lowers the zoom floor to initialMinScale so a long route can be zoomed out to fit,
             * and lifts the map above the route panel. The offset is peekHeight minus the pixel
             * value of 47dp: with a peek of 600px and a dp2px result of 141, the offset is 459.
             * Markers and the old line are cleared before the new line is added, so only one route
             * is drawn.
             */
            override fun onSearchRoute(points: List<Point>, peekHeight: Int) {
                requireView().findViewById<MetroWidgetView>(R.id.metroView).let {
                    it.minScale = it.initialMinScale
                    it.translationBottomOffset = (peekHeight - AppInfoUtils.dp2px(currentActivity as Context, 47.0f))
                    it.clearMarker()
                    it.clearMetroLine()
                    it.addMetroLine(points, true)
                }
            }
        }
    }

    /**
     * Created once, with the listener above; it is placed into flRoutePlanningContainer by
     * setupViews.
     */
    private val routePlanningFragment by lazy { RoutePlanningFragment.newInstance(onRouteSearchListener) }
    /**
     * The getters in this listener read the presenter on every access, so the search panel always
     * sees the presenter's current begin and end stations rather than a snapshot.
     */
    private val mapSearchStationFragment by lazy {
        MapSearchStationFragment.newInstance(object : MapSearchStationFragment.OnStationChangeListener {
            override val endStation: MetroStat? get() = presenter.getEndStation()
            override val beginStation: MetroStat? get() = presenter.getBeginStation()
            override val endStationText: String get() = presenter.getEndStationText()
            override val beginStationText: String get() = presenter.getBeginStationText()
            override fun updateStatus(status: Int) {
                // Only status 0 removes the station highlight; any other status leaves the map
                // unchanged.
                if (status == 0) {
                    requireView().findViewById<MetroWidgetView>(R.id.metroView).clearPointLight()
                }
            }

            override fun switchBeginAndEndStation() {
                // The widget and the presenter are both switched so the drawn begin and end points
                // keep matching the presenter's stations.
                requireView().findViewById<MetroWidgetView>(R.id.metroView).switchBeginAndEndStation()
                presenter.switchBeginAndEndStation()
            }

            // Returns the station of the presenter's nearest point, or null when the presenter
            // finds no point.
            override fun getNearStation(latitude: Double, longitude: Double): MetroStat? = presenter.getNearStationPoint(latitude, longitude)?.station
            override fun onStationMove(metroStation: MetroStat, line: MetroLine) {
                // Color.parseColor throws IllegalArgumentException if line.color is not a parsable
                // colour string. The point is centred and the old highlight is cleared before the
                // new one is added, so at most one station is lit.
                Point.toPoint(metroStation).apply {
                    color = Color.parseColor(line.color)
                }.also {
                    requireView().findViewById<MetroWidgetView>(R.id.metroView).moveToCenter(it)
                    requireView().findViewById<MetroWidgetView>(R.id.metroView).clearPointLight()
                    requireView().findViewById<MetroWidgetView>(R.id.metroView).addPointLight(it)
                }
            }

            // Both callbacks pass through the Int returned by the presenter unchanged.
            override fun onChooseBeginStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation?): Int = presenter.setStartStation(metroStation, navigation)
            override fun onChooseEndStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation?): Int = presenter.setEndStation(metroStation, navigation)
        })
    }

    /**
     * Deferred until the route panel signals layout, because isOpenRoutePlanning is read inside
     * the callback. Buttons come back only when no route is open.
     */
    override fun updateIndexFunctionUI() {
        routePlanningFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                if (!(routePlanningFragment.isOpenRoutePlanning())) {
                    hideOrShowOperationButton(true)
                }
            }

        })
    }

    companion object {

        const val PARAM_SCHEME_OBJECT_ROUTE_PLANNING = "PARAM_SCHEME_OBJECT_ROUTE_PLANNING"

        /**
         * Gives the integer downsampling factor for the map bitmap from the smaller of the width
         * and height ratios to the screen. For a 3000x4000 map on a 1080x1920 screen, the ratios
         * are 2.78 and 2.08, so scale is 2.08 and result is 2. A scale of 2.5 gives 3. Any scale
         * below 1 gives 1, so the result is never below 1 and the divisions in updateMetroInfo
         * never divide by zero.
         */
        fun calculationScale(mapWidth: Int, mapHeight: Int): Int {
            val scale = min(mapWidth * 1.0f / getScreenWidth(App.instance.application), mapHeight * 1.0f / getScreenHeight(App.instance.application))
            var result = 1
            // Round down, but round up once the fraction exceeds 0.2
            if (!(scale < 1)) {
                result = scale.toInt()
                if (scale > result + 0.2f) {
                    result++
                }
            }
            return result
        }

        /**
         * A null scheme is still stored under PARAM_SCHEME_OBJECT_ROUTE_PLANNING, so the arguments
         * bundle always exists.
         */
        fun newInstance(schemeRoutePlanning: SchemeRoutePlanning? = null): MetroFragment {
            val fragment = MetroFragment()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_SCHEME_OBJECT_ROUTE_PLANNING, schemeRoutePlanning)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Records the flag in the presenter and mirrors it in the button's selected state. Closing
     * removes only the open scenic-spot marker; the spots drawn on the map are removed separately
     * by clearScenicSpot.
     */
    override fun switchScenicSpotStatus(isOpen: Boolean) {
        presenter.hasShowScenicSpot = isOpen
        if (!isOpen) {
            scenicSpotMarker.removeMarker()
        }
        requireView().findViewById<ImageView>(R.id.ivScenicSpot).isSelected = isOpen
    }

    /**
     * Sets both presenter flags to the same value and mirrors it in the button's selected state.
     */
    override fun switchAdventureMessageStatus(isOpen: Boolean) {
        presenter.hasShowAdventureMessage = isOpen
        presenter.isNeedShowAdventureMessageWhenSplash = isOpen
        requireView().findViewById<ImageView>(R.id.ivAdventureMessage).isSelected = isOpen
    }

    override fun clearScenicSpot() {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).clearScenicSpot()
    }

    override fun clearAdventureMessage() {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).clearAdventureMessage()
    }

    /**
     * Adding spots always forces the scenic-spot state to open.
     */
    override fun updateScenicSpotUI(list: List<ScenicSpot>) {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).addScenicSpot(list)
        switchScenicSpotStatus(true)
    }

    /**
     * Adding messages always forces the adventure-message state to open; onClickAdventureMessage
     * below relies on this path to redraw the reduced list.
     */
    override fun updateAdventureMessageUI(list: List<MetroMapAdventureMessage>) {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).addAdventureMessage(list)
        switchAdventureMessageStatus(true)
    }

    override fun updateCityInfo(cityName: String, citySlogan: String) {
        requireView().findViewById<TextView>(R.id.tvCityName).text = cityName
    }

    /**
     * A connected network shows its name in white. Otherwise the text depends on isMetroWifi and
     * uses the dimmer white_80 colour.
     */
    override fun updateWifiConnectStatus(isConnectedWifi: Boolean, isMetroWifi: Boolean, wifiName: String) {
        if (isConnectedWifi) {
            requireView().findViewById<TextView>(R.id.tvWifi).text = "已连接—$wifiName"
            requireView().findViewById<TextView>(R.id.tvWifi).setTextColor(ContextCompat.getColor(currentActivity as Context, R.color.white))
        } else {
            requireView().findViewById<TextView>(R.id.tvWifi).text = if (isMetroWifi) "点击连接地铁WiFi" else "点击查找地铁WiFi"
            requireView().findViewById<TextView>(R.id.tvWifi).setTextColor(ContextCompat.getColor(currentActivity as Context, R.color.white_80))
        }

        // Marquee scrolling in a TextView needs single-line mode and the selected state; without
        // the last two lines the long text would not scroll.
        requireView().findViewById<TextView>(R.id.tvWifi).ellipsize = TextUtils.TruncateAt.MARQUEE
        requireView().findViewById<TextView>(R.id.tvWifi).setSingleLine(true)
        requireView().findViewById<TextView>(R.id.tvWifi).isSelected = true
    }

    /**
     * Deferred until the route panel signals layout. The wifi entry shows only when isShow is
     * true, no route is open, and CityManager allows connecting. INVISIBLE rather than GONE keeps
     * its space in the layout.
     */
    override fun showWifi(isShow: Boolean) {
        routePlanningFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                requireView().findViewById<FrameLayout>(R.id.flWifi).visibility = if (routePlanningFragment.isOpenRoutePlanning() || !isShow
                    || !CityManager.judgeCanConnectWifi()
                ) View.INVISIBLE else View.VISIBLE
            }
        })
    }

    /**
     * Each id maps to one presenter call. Location and wifi also log a statistics event before
     * delegating.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivHistory -> presenter.openLastRoutePlanning()
            R.id.ivSearch -> presenter.openSearchActivity()
            R.id.ivCollection -> presenter.openCollectionActivity()
            R.id.ivLocation -> {
                StatisticsManager.eventClickMetroIndexLocation()
                presenter.showNearMetroStation()
            }
            R.id.flWifi -> {
                StatisticsManager.eventMainActivityClickWifi()
                presenter.openWifiActivity()
            }
            R.id.ivLine -> presenter.openMetroLineActivity()
            R.id.ivAdventureMessage -> {
                presenter.changeAdventureMessageStatus()
            }
            R.id.ivScenicSpot -> {
                presenter.changeScenicSpotStatus()
            }
            R.id.ivFound -> {
                presenter.openCityFound()
            }
            R.id.tvCityName -> {
                presenter.goToSelectCity()
            }
        }
    }

    /**
     * Resets in order: hide wifi, close scenic spots, restore the buttons, clear the endpoints and
     * the widget, then request the new city's map, which arrives through updateMetroInfo. The
     * route panel is closed once it has laid out. City info and the push tag are refreshed last.
     */
    override fun switchCity() {
        presenter.hideWifi()
        switchScenicSpotStatus(false)
        hideOrShowOperationButton(isShow = true)
        presenter.resetBeginAndEndPoint()
        requireView().findViewById<MetroWidgetView>(R.id.metroView).reset()
        presenter.getMapData()
        mapSearchStationFragment.reset()
        routePlanningFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                routePlanningFragment.closeRoutePlanning()
            }

        })
        presenter.updateCityInfo()
        presenter.setJPushTag()
    }

    override fun showNearestStation(latitude: Double, longitude: Double, nearestPoints: Point) {
        nearViewMarker.show(latitude, longitude, nearestPoints)
    }

    override fun updateStationMarkerLineInfo(lines: List<MetroLine>) {
        settingBeginOrEndViewMarker.updateStationMarkerLineInfo(lines)
    }

    override fun updateStationMarkerDistanceInfo(info: String) {
        settingBeginOrEndViewMarker.updateStationMarkerDistanceInfo(info)
    }

    /**
     * Returns the list held by the widget's pointHelper, which updateMetroInfo fills after the map
     * bitmap has loaded.
     */
    override fun getMetroViewPointsList(): List<Point> = requireView().findViewById<MetroWidgetView>(R.id.metroView).pointHelper.mData
    /**
     * Buttons are hidden and the panel is opened together inside the layout callback, so they
     * change at the same moment.
     */
    override fun showRoutePlanningView(startStation: MetroStat, endStation: MetroStat, startStationNav: RoutePlanningPathNavigation?, endStationNav: RoutePlanningPathNavigation?) {
        routePlanningFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                hideOrShowOperationButton(false)
                routePlanningFragment.showRoutePlanning(startStation, endStation, startStationNav, endStationNav)
            }
        })
    }

    /**
     * A null station returns from the whole method through the elvis return, so the search panel's
     * text update is skipped as well.
     */
    override fun setBeginOrEndStation(station: MetroStat?, isStartStation: Boolean) {
        if (isStartStation) {
            requireView().findViewById<MetroWidgetView>(R.id.metroView).setBeginPoint(Point.toPoint(station
                ?: return))
        } else {
            requireView().findViewById<MetroWidgetView>(R.id.metroView).setEndPoint(Point.toPoint(station
                ?: return))
        }
        mapSearchStationFragment.updateBeginAndEndStationText()
    }

    /**
     * The MetroInfo is kept as a tag on the widget. One scale from calculationScale feeds the crop
     * task, the original-size setup and the image request. For a 3000x4000 map with scale 2, the
     * image is requested at 1500x2000. Memory caching and placeholders are turned off for this
     * load.
     */
    override fun updateMetroInfo(metroInfo: Pair<MetroInfo, List<Point>>) {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).setTag(R.id.tag_bean, metroInfo.first)
        val calculationScale = calculationScale(metroInfo.first.mapwidth, metroInfo.first.mapheight)
        requireView().findViewById<MetroWidgetView>(R.id.metroView).openCropTask(CropBitmapBean(metroInfo.first.metropic, metroInfo.first.mapwidth, metroInfo.first.mapheight), calculationScale)
        requireView().findViewById<MetroWidgetView>(R.id.metroView).setOriginBitmapWidthAndHeight(metroInfo.first.mapwidth, metroInfo.first.mapheight, calculationScale)
        val builder = ImageUtils.getInstance().with(currentActivity as Context).setWidth(metroInfo.first.mapwidth / calculationScale).setHeight(metroInfo.first.mapheight / calculationScale).setIsNeedErrorAndPlaceHolder(false).setIsNeedCacheMemory(false)
        builder.setRequestListener(object : com.bumptech.glide.request.RequestListener<Any> {
            override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Point radius and points are set only once the bitmap is ready. The presenter
                // steps then run in this fixed order, with dealScheme last.
                requireView().findViewById<MetroWidgetView>(R.id.metroView).pointHelper.radius = metroInfo.first.psize.toFloat()
                requireView().findViewById<MetroWidgetView>(R.id.metroView).addPoints(metroInfo.second)
                StatisticsManager.eventSkinShow(CityManager.cityId.toString(), CityManager.mapId.toString())
                presenter.updateMetroViewLoadedFinish()
                presenter.judgeIsShowWifi(true)
                presenter.judgeIsCurrentCity()
                presenter.getCurrentLocation()
                presenter.dealScheme()
                // Returning false lets Glide go on delivering the resource to the widget target.
                return false
            }

            // On failure nothing else happens: no points are added and none of the presenter
            // follow-ups run.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
                return false
            }
        }).display(File(metroInfo.first.metropic)).into(requireView().findViewById<MetroWidgetView>(R.id.metroView))
    }

    override fun getLayoutResId(): Int = R.layout.fragment_metro

    /**
     * Deferred until the search panel signals layout, because it updates views inside that
     * fragment.
     */
    override fun updateMapSearchStartStationToCurrentLocation(station: MetroStat, currentLocation: LocationResult) {
        mapSearchStationFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                mapSearchStationFragment.updateNearStation(station, currentLocation)
            }
        })
    }

    /**
     * Only centres the map; unlike onStationMove, no highlight is added.
     */
    override fun moveToStationCenter(station: MetroStat) {
        requireView().findViewById<MetroWidgetView>(R.id.metroView).moveToCenter(Point.toPoint(station))
    }

    /**
     * The location is requested only when no route is open, so an open route is not disturbed.
     */
    override fun judgeIsNeedGetCurrentLocation() {
        routePlanningFragment.addOnHelperListener(object : OnLayoutFinishListener {
            override fun onViewLayoutFinish() {
                if (!routePlanningFragment.isOpenRoutePlanning()) {
                    presenter.getCurrentLocation()
                }
            }
        })
    }

    override fun getFragment(): MetroFragment {
        return this
    }

    /**
     * The new intent's scheme is stored in the presenter first and then handled, so dealScheme
     * sees the new data.
     */
    fun onNewIntent(intent: Intent?) {
        presenter.setSchemeRoutePlanning(intent)
        presenter.dealScheme()
    }

    override fun createPresenter(): MetroPresenter {
        return MetroPresenter(this)
    }

    /**
     * The child fragments are placed before hideOrShowOperationButton, because that call shows
     * mapSearchStationFragment. Begin and end icons are drawn at twice their size. getMapData then
     * leads to updateMetroInfo.
     */
    override fun setupViews() {
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flMapSearchStation, mapSearchStationFragment)
        FragmentUtil.replaceAllowingStateLoss(this, R.id.flRoutePlanningContainer, routePlanningFragment)
        hideOrShowOperationButton(true)
        requireView().findViewById<MetroWidgetView>(R.id.metroView).debug = false
        requireView().findViewById<MetroWidgetView>(R.id.metroView).beginAndEndPointBitmapEnlargementFactor = 2.0f
        requireView().findViewById<MetroWidgetView>(R.id.metroView).setBeginPointResource(R.drawable.pic_metro_begin_station)
        requireView().findViewById<MetroWidgetView>(R.id.metroView).setEndPointResource(R.drawable.pic_metro_end_station)
        presenter.updateCityInfo()
        presenter.getMapData()
        StatisticsManager.eventEnterMetroIndex()
        presenter.checkMetroInfoHasUpdate()
        presenter.setJPushTag()
    }

    override fun findViews() {
    }

    /**
     * All buttons share onClick; map gestures go through the widget's OnOperationListener.
     */
    override fun setListeners() {
        requireView().findViewById<ImageView>(R.id.ivAdventureMessage).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivHistory).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCollection).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLocation).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.flWifi).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLine).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScenicSpot).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCityName).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFound).setOnClickListener(this)
        requireView().findViewById<MetroWidgetView>(R.id.metroView).mOnOperationListener = object : MetroWidgetView.OnOperationListener {
            override fun onClickAdventureMessage(metroMapAdventureMessage: MetroMapAdventureMessage) {
                // toMutableList gives a separate list of the widget's adventureMessageOrigin.
                // Every message with the clicked mid is removed, the rest are passed to
                // updateAdventureMessageUI, and then the dialog for the clicked message opens.
                requireView().findViewById<MetroWidgetView>(R.id.metroView).adventureMessageOrigin.toMutableList().also {
                    it.removeAll { it.mid == metroMapAdventureMessage.mid }
                    updateAdventureMessageUI(it)
                    presenter.openAdventureMessageDialog(metroMapAdventureMessage)
                }
            }

            override fun onClickScenicSpot(scenicSpot: ScenicSpot) {
                StatisticsManager.eventClickMapScenicSpot(scenicSpot.mname)
                scenicSpotMarker.show(scenicSpot)
            }

            // Tapping a station opens the marker for choosing it as a begin or end point.
            override fun onClickPoint(point: Point) {
                settingBeginOrEndViewMarker.show(point)
            }

            // Tapping outside any point clears every marker on the map.
            override fun onClickOutPoint() {
                requireView().findViewById<MetroWidgetView>(R.id.metroView).clearMarker()
            }

            override fun onImageLaidOut() {

            }
        }
    }

    /**
     * Browsing mode shows the fixed buttons. Found and scenic spot depend on CityManager, and
     * scenic spots are also switched off when their button is hidden. History shows only when a
     * last route exists. Wifi is re-checked through showWifi, the map is offset by 57dp, and the
     * search panel is shown. Route mode hides everything; found uses GONE while the rest keep
     * their space with INVISIBLE. The search panel is hidden and set to its closed status.
     */
    fun hideOrShowOperationButton(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<ImageView>(R.id.ivLocation).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivCollection).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivLine).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivFound).visibility = if (CityManager.judgeIsShowCityBesides()) View.VISIBLE else View.GONE
            if (CityManager.judgeIsShowScenicSpot()) {
                requireView().findViewById<ImageView>(R.id.ivScenicSpot).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.ivScenicSpot).visibility = View.INVISIBLE
                switchScenicSpotStatus(false)
            }
            requireView().findViewById<ImageView>(R.id.ivHistory).visibility = if (RoutePlanningPresenter.getLastRoutePlanning() != null) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            requireView().findViewById<ImageView>(R.id.ivAdventureMessage).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCityName).visibility = View.VISIBLE
            showWifi(true)
            requireView().findViewById<MetroWidgetView>(R.id.metroView).translationBottomOffset = AppInfoUtils.dp2px(currentActivity as Context, 57.0f)
            FragmentUtil.showFragment(currentActivity as FragmentActivity, mapSearchStationFragment)
        } else {
            requireView().findViewById<ImageView>(R.id.ivLocation).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivSearch).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivCollection).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivLine).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivScenicSpot).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivAdventureMessage).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivHistory).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvCityName).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivFound).visibility = View.GONE
            FragmentUtil.hideFragment(currentActivity as FragmentActivity, mapSearchStationFragment)
            showWifi(false)
            mapSearchStationFragment.goToCloseStatus()
        }
    }

    /**
     * Back goes first to an open route panel, then to an open search panel. Returns true when one
     * was closed and false when neither was open.
     */
    fun onBackPressed(): Boolean {
        return if (routePlanningFragment.isOpenRoutePlanning()) {
            routePlanningFragment.closeRoutePlanning()
            true
        } else if (!mapSearchStationFragment.isCloseStatus) {
            mapSearchStationFragment.goToCloseStatus()
            true
        } else {
            false
        }

    }


}
