/*
 * Shows a location passed in through the view's bundle and offers navigation to it. goThere starts
 * an AMap reverse geocode of the target. Its callback reads the target's city code, asks for the
 * device location with a one-off listener, and uses two CityManager checks to choose whether the
 * bottom dialog gets a metro entry as well as the two map-app entries. goToCurrentLocation with
 * its default listener only recenters the view on the device. The shared locationUtils is stopped
 * before each request, inside each location callback, and in onDestroy.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.component.AppComponentServiceImp
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.seldarel.commonlib.dialog.bottom.BottomBean
import com.seldarel.commonlib.dialog.bottom.BottomDialog
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.SystemIntentUtils
import com.seldarel.commonlib.utils.toast.ToastUtil

class LocationShowPresenter(view: LocationShowView) : AbstractPresenter<LocationShowView>(view) {

    /**
     * Read lazily on first access; a missing or differently typed "PARAM_BEAN" extra makes the
     * cast throw at that point, not at construction.
     */
    val bean: LocationShowBean by lazy {
        view.bundle.getParcelable<Parcelable>("PARAM_BEAN") as LocationShowBean
    }

    /**
     * One controller serves both the recenter flow and the navigation flow, so whichever listener
     * was set last receives its results.
     */
    internal val locationUtils: LocationController by lazy {
        LocationUtils()
                .setIsNeedLocationDetailInfoInForeign(true)
                .locationController
    }

    /**
     * The first call here is what triggers reading the bean from the bundle.
     */
    fun getLocationShowBean() {
        view.updateUI(bean)
    }

    /**
     * Stops any running location request and detaches the geocode callback so neither reaches the
     * view after it is destroyed; reading geoCoderSearch here creates the search object if goThere
     * was never called.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationUtils.stopLocation()
        geoCoderSearch.setOnGeocodeSearchListener(null)
    }

    /**
     * Default listener for recentering: it stops the request on the first fix, error or denial,
     * and only a successful fix moves the map.
     */
    private val onLocationListener by lazy {
        object : OnLocationListener {
            override fun onLocationError(locationInfo: LocationError) {
                locationUtils.stopLocation()
                ToastUtil.showMessage("定位失败")
            }

            override fun getActivity(): Activity = view.currentActivity as Activity

            override fun onPermissionDeny() {
                locationUtils.stopLocation()
            }

            override fun onLocationChanged(locationInfo: LocationResult) {
                locationUtils.stopLocation()
                view.moveToLatLng(locationInfo.latitude, locationInfo.longitude)
            }

        }
    }

    /**
     * The controller is stopped before the listener is swapped, so a request still running cannot
     * report to the new listener; each listener in this file stops the controller again when it
     * gets a result.
     */
    fun goToCurrentLocation(listener: OnLocationListener = onLocationListener) {
        locationUtils.stopLocation()
        locationUtils.setLocationListener(listener)
        locationUtils.setIsOnlyNotifyFirst(false)
        locationUtils.startLocation(true)
    }

    private val geoCoderSearch by lazy {
        GeocodeSearch(view.currentActivity).apply {
            setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(result: RegeocodeResult?, resultID: Int) {
                    // A null result or any code other than success skips the city comparison and
                    // offers only the AMap and Baidu entries.
                    if (result == null || resultID != AMapException.CODE_AMAP_SUCCESS) {
                        showMapNavigation(false)
                        return
                    }
                    val regeocodeAddress = result.regeocodeAddress
                    val cityCode = regeocodeAddress.cityCode

                    // The device location is needed both for the city comparison and as the origin
                    // passed to metro navigation.
                    goToCurrentLocation(object : OnLocationListener {
                        override fun onPermissionDeny() {
                            showMapNavigation(false)
                        }

                        override fun onLocationChanged(locationInfo: LocationResult) {
                            locationUtils.stopLocation()
                            // Wraps the destination as a LocationResult that carries the geocoded
                            // city code, with -1 and zero placeholders in the other fields, so
                            // CityManager can compare it against the device location.
                            val locationBean = LocationResult(-1, bean.latitude, bean.longitude, cityCode, "", 0.0, 0.0f, 0.0f, 0.0f)
                            // Both CityManager checks must pass before the metro entry is offered;
                            // every other outcome falls back to the two map apps.
                            if (CityManager.judgeIsInLocationCity(mutableListOf(locationInfo.cityCode), locationInfo.cityCode, locationInfo.cityId, locationBean)) {
                                if (CityManager.judgeIsInLocationCity(locationBean)) {
                                    showMapNavigation(true, locationInfo.latitude, locationInfo.longitude)
                                } else {
                                    showMapNavigation(false)
                                }
                            } else {
                                showMapNavigation(false)
                            }
                        }

                        override fun onLocationError(locationInfo: LocationError) {
                            locationUtils.stopLocation()
                            showMapNavigation(false)
                        }

                        override fun getActivity(): Activity = view.currentActivity as Activity

                    })

                }

                override fun onGeocodeSearched(result: GeocodeResult?, resultID: Int) {

                }

            })
        }
    }

    /**
     * Each callback path of goThere ends here, which is what hides its loading dialog. The 0.0
     * default origin is never used for navigation, because without the metro row case 0 cannot be
     * reached.
     */
    internal fun showMapNavigation(hasMetroNavigation: Boolean, currentLatitude: Double = 0.0, currentLongitude: Double = 0.0) {
        view.hideLoadingDialog()
        // Both install checks run once, when the dialog is built, and the click handler reuses
        // these values.
        val gaoDe = AppInfoUtils.isAppInstalled(view.currentActivity, "com.autonavi.minimap")
        val baiDu = AppInfoUtils.isAppInstalled(view.currentActivity, "com.baidu.BaiduMap")


        val listData = ArrayList<BottomBean>()
        if (hasMetroNavigation) {
            listData.add(BottomBean("玩转地铁"))
        }
        listData.add(BottomBean("高德地图"))
        listData.add(BottomBean("百度地图"))

        val builder = BottomDialog.Builder(view.currentActivity)
                .setTitle("请选择导航方式")
                .setData(listData)
                .setOnBottomDialogListener(object : BottomDialog.OnBottomDialogListener {
                    override fun onClick(position: Int) {
                        // Maps the clicked row back to fixed option numbers. Without the metro
                        // row, position 0 (AMap) becomes 1 and position 1 (Baidu) becomes 2; with
                        // it, positions 0 to 2 are used as they are.
                        val index = if (!hasMetroNavigation) position + 1 else position
                        when (index) {
                            0 -> {
                                val componentService = AppComponentServiceImp()
                                componentService.realGoToNavigation(view.currentActivity as Activity, currentLatitude, currentLongitude, bean.latitude, bean.longitude, bean.name)
                            }
                            1 -> {
                                if (gaoDe) {
                                    val intent = Intent().apply {
                                        action = "android.intent.action.VIEW"
                                        // Only the destination fields are filled in, leaving the
                                        // start point empty; the name is concatenated without URI
                                        // encoding.
                                        data = Uri.parse("amapuri://route/plan/?sid=&slat=&slon=&sname=&did=" +
                                                "&dlat=" + bean.latitude + "&dlon=" + bean.longitude + "&dname=" + bean.name +
                                                "&dev=0&t=0")
                                        setPackage("com.autonavi.minimap")
                                    }

                                    // Checks that the intent resolves before starting it, so a
                                    // missing handler shows a toast instead of throwing.
                                    if (SystemIntentUtils.isIntentAvailable(currentActivity, intent)) {
                                        view.currentActivity.startActivity(intent)
                                    } else {
                                        ToastUtil.showMessage("高德地图不支持导航")
                                    }
                                } else {
                                    ToastUtil.showMessage("请安装高德地图APP")
                                }
                            }
                            2 -> {
                                if (baiDu) {
                                    // Converts the bean's coordinates from COMMON to Baidu's
                                    // coordinate system, because the URI below declares
                                    // coord_type=bd09ll.
                                    val converter = CoordinateConverter()
                                    converter.from(CoordinateConverter.CoordType.COMMON)
                                    converter.coord(LatLng(bean.latitude, bean.longitude))
                                    val baiDuLatLng = converter.convert()

                                    val intent = Intent().apply {
                                        action = "android.intent.action.VIEW"
                                        data = Uri.parse("baidumap://map/direction?" +
                                                "region=&" +
                                                "origin=" +
                                                "&destination=name:${bean.name}|latlng:${baiDuLatLng.latitude},${baiDuLatLng.longitude}" +
                                                "&coord_type=bd09ll" +
                                                "&mode=driving&src=andr.hjkj.palmmetro")
                                        setPackage("com.baidu.BaiduMap")
                                    }

                                    if (SystemIntentUtils.isIntentAvailable(currentActivity, intent)) {
                                        view.currentActivity.startActivity(intent)
                                    } else {
                                        ToastUtil.showMessage("百度地图不支持导航")
                                    }
                                } else {
                                    ToastUtil.showMessage("请安装百度地图APP")
                                }
                            }
                        }
                    }

                    override fun onClickCancel() {
                    }

                })
        // The cancel entry is recolored after the listener is attached and before create() is
        // called.
        builder.cancelBean.setTextColor(ContextCompat.getColor(view.currentActivity, R.color.colorAccent))
        builder.create()
    }

    /**
     * Entry point of the navigation flow: the geocode result arrives asynchronously in
     * geoCoderSearch's listener.
     */
    fun goThere() {
        // 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系偏移，wgs84 不偏移
        val query = RegeocodeQuery(LatLonPoint(bean.latitude, bean.longitude), 100f, "autonavi")
        geoCoderSearch.getFromLocationAsyn(query)
        // The loading dialog is shown right after the request is sent and is hidden only when
        // showMapNavigation runs.
        view.showLoadingDialog("", true)
    }
}
