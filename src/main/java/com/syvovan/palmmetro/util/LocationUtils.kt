/*
 * Wraps the AMap location client to obtain a position and report it through an OnLocationListener.
 * A caller reads locationController, which installs the AMap listener and options each time it is
 * read, then sets a listener and calls startLocation. startLocation asks for location permissions
 * with RxPermissions, checks that a provider is enabled and starts the client. Each fix is turned
 * into a LocationResult; when the fix is WGS84 and the foreign-detail flag is set, the city fields
 * come from a server reverse-geocode instead. The latest result is kept in companion state that
 * all instances share.
 */
package com.syvovan.palmmetro.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.support.v4.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GeoCoderRequest
import com.syvovan.palmmetro.service.metro.response.GeoCoderResult
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.SystemUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class LocationUtils {

    // 传递数据的接口
    var mLocationListener: OnLocationListener? = null

    // 声明AMapLocationClient类对象
    val mLocationClient: AMapLocationClient = AMapLocationClient(App.instance.application)

    /**
     * Holds the server reverse-geocode subscriptions so that stopLocation can cancel any request
     * still in flight.
     */
    private var mCompositeDisposable = CompositeDisposable()

    private val locationControllerImpl = LocationControllerImpl()
    /**
     * Only read when locationOption is built, so setIsLocationOnce must be called before
     * locationController is read to take effect.
     */
    private var isLocationOnce = true

    val locationController: LocationController
        get() {
            // Reinstalls the listener and rebuilds the options from the current flags on every
            // read.
            settingLocation()
            return locationControllerImpl
        }

    private fun settingLocation() {

        // mLocationListener is read when each fix arrives rather than captured here, so a listener
        // set after this call still receives results.
        val listener = AMapLocationListener { aMapLocation ->
            if (mLocationListener != null) {

                // 定位错误
                if (aMapLocation.errorCode != 0) {

                    // Any non-zero AMap error code gives a LocationError built with its default
                    // arguments.
                    mLocationListener?.onLocationError(LocationError())

                } else {// 定位成功

                    // For example, a WGS84 fix with isNeedLocationDetailInfoInForeign set goes to
                    // the server, while the same fix with the flag cleared is reported directly.
                    if (aMapLocation.coordType.equals("WGS84") && isNeedLocationDetailInfoInForeign) {
                        // getLocationInfoFromServer takes a non-null listener, so the callback
                        // returns early if the listener was cleared.
                        this@LocationUtils.mLocationListener ?: return@AMapLocationListener
                        getLocationInfoFromServer(this@LocationUtils.mLocationListener!!, aMapLocation)
                    } else {
                        // Written to companion state, so lastLocationResult on any instance sees
                        // this fix.
                        mLocationResult = LocationResult(
                                latitude = aMapLocation.latitude,
                                longitude = aMapLocation.longitude,
                                cityCode = aMapLocation.cityCode,
                                city = aMapLocation.city,
                                altitude = aMapLocation.altitude,
                                accuracy = aMapLocation.accuracy,
                                speed = aMapLocation.speed,
                                angle = aMapLocation.bearing
                        )

                        mLocationListener?.onLocationChanged(mLocationResult!!)
                    }
                }
            }
        }

        //设置定位回调监听
        mLocationClient.setLocationListener(listener)
        mLocationClient.setLocationOption(locationOption)
    }

    /**
     * Returns this so that calls can be chained before locationController is read.
     */
    fun setIsLocationOnce(isOnce: Boolean): LocationUtils {
        isLocationOnce = isOnce
        return this
    }

    private var isNeedLocationDetailInfoInForeign = false

    fun setIsNeedLocationDetailInfoInForeign(isNeed: Boolean): LocationUtils {
        isNeedLocationDetailInfoInForeign = isNeed
        return this
    }

    /**
     * 通过服务端逆地理编码获取城市信息
     */
    private fun getLocationInfoFromServer(onLocationListener: OnLocationListener, location: AMapLocation) {
        val request = GeoCoderRequest(location.latitude, location.longitude)
        // The subscription goes into mCompositeDisposable, which stopLocation clears.
        MetroServiceImpl().geoCoder(mCompositeDisposable, request, object : MovieBeanObserver<GeoCoderResult>() {
            public override fun onBusinessSuccess(response: MovieBaseResponse<GeoCoderResult>, bean: GeoCoderResult) {
                super.onBusinessSuccess(response, bean)
                // City id, code and name come from the server; the coordinates, altitude,
                // accuracy, speed and bearing come from the device fix.
                mLocationResult = LocationResult(
                        cityId = bean.cityid,
                        latitude = location.latitude,
                        longitude = location.longitude,
                        cityCode = bean.citycode,
                        city = bean.cityname,
                        altitude = location.altitude,
                        accuracy = location.accuracy,
                        speed = location.speed,
                        angle = location.bearing
                )

                onLocationListener.onLocationChanged(mLocationResult!!)
            }

            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                // Every non-business outcome of the geocode call is reported as isNotChinaError,
                // and no LocationResult is stored.
                onLocationListener.onLocationError(LocationError(isNotChinaError = true))
            }
        })
    }

    /**
     * 获取默认的定位参数配置
     * @return
     */
    private val locationOption: AMapLocationClientOption
        get() {
            val mOption = AMapLocationClientOption()
            // 使用高精度定位模式
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

            mOption.isOnceLocation = isLocationOnce//获取一次定位结果

            mOption.isMockEnable = true
            return mOption
        }

    /**
     * LocationController 涉及权限操作
     */
    inner class LocationControllerImpl : LocationController {
        /**
         * With isOnlyNotifyFirst true, the GPS or permission dialog is shown at most once per
         * controller. isNotify is shared by both dialogs, so showing either one suppresses the
         * other.
         */
        var isOnlyNotifyFirst = true
        var isNotify = false

        @SuppressLint("CheckResult")
        override fun startLocation(isNeedTip: Boolean) {
            // Returns without any callback when there is no listener or no activity, so
            // setLocationListener must come first.
            if (mLocationListener == null || mLocationListener!!.getActivity() == null) {
                return
            }

            val activity = mLocationListener!!.getActivity()

            if (activity!!.isDestroyed) {
                return
            }

            val rxPermissions = RxPermissions(activity)
            // RxPermissions emits true only when both fine and coarse location are granted.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(Consumer {
                if (it) {

                    var isOpenGPS = isOPenGPS(activity)
                    if (isOpenGPS) {
                        //启动定位
                        mLocationClient.startLocation()

                    } else {
                        // For example, with isNeedTip true and isOnlyNotifyFirst true, the first
                        // call shows the dialog and sets isNotify, and later calls show nothing.
                        // With isOnlyNotifyFirst false, the dialog appears every time.
                        if (isNeedTip && (!isOnlyNotifyFirst || isOnlyNotifyFirst && !isNotify)) {
                            isNotify = true
                            askOpenGPS(activity)
                        }

                        if (mLocationListener != null)
                            // onPermissionDeny is also reported when permission was granted but no
                            // provider is enabled.
                            mLocationListener!!.onPermissionDeny()
                    }
                } else {
                    if (isNeedTip && (!isOnlyNotifyFirst || isOnlyNotifyFirst && !isNotify)) {
                        isNotify = true
                        askOpenPermission(activity)
                    }

                    if (mLocationListener != null)
                        mLocationListener!!.onPermissionDeny()
                }
            })
        }

        fun askOpenPermission(activity: Activity) {
            ChooseDialog.Builder(activity)
                    .setTitle("定位未开启")
                    .setContent("这可能导致部分功能无法正常使用，您可在系统设置中允许访问")
                    .setBtnLeftText("取消") { dialog -> dialog.dismiss() }
                    .setBtnRightText("立即开启") { dialog ->// 前往设置权限页面
                        SystemUtil.openAppPermissionSetting(activity)

                        // Runs right after the settings screen is launched, so it sees the
                        // provider state from before the user returns.
                        val isOpenGPS = isOPenGPS(activity)
                        if (!isOpenGPS) {
                            askOpenGPS(activity)
                        }

                        dialog.dismiss()
                    }.setAutoDismiss(false)
                    .create()
        }

        fun askOpenGPS(activity: Activity) {
            ChooseDialog.Builder(activity)
                    .setTitle("位置信息未开启")
                    .setContent("这可能导致部分功能无法正常使用，您可在系统设置中允许访问")
                    .setBtnLeftText("取消") { }
                    .setBtnRightText("立即开启") {// 前往位置信息设置页
                        openGPSSetting(activity, false)
                    }
                    .create()
        }

        override fun setLocationListener(listener: OnLocationListener) {
            mLocationListener = listener
        }

        override fun startLocation() {
            // Starts without any explanatory dialogs.
            startLocation(false)
        }

        override fun setIsOnlyNotifyFirst(isOnlyNotifyFirst: Boolean) {
            this.isOnlyNotifyFirst = isOnlyNotifyFirst
        }

        override fun stopLocation() {
            mLocationClient.stopLocation()
            // Clearing the disposables drops a pending reverse-geocode, so its success or error
            // callback never reaches the listener.
            mCompositeDisposable.clear()
        }
    }

    companion object {
        // 定位结果
        private var mLocationResult: LocationResult? = null


        // 获取最近一次定位结果
        val lastLocationResult: LocationResult
            /**
             * When no fix has been stored yet, this returns a fresh result with zero coordinates
             * and empty city strings, never null. JvmName keeps the getter from clashing with the
             * explicit getLastLocationResult below.
             */
            @JvmName("lastLocationResultValue") get() = mLocationResult ?: LocationResult(0, 0.0, 0.0, "", "", 0.0, 0f, 0f, 0f)

        fun getLastLocationResult(): LocationResult = lastLocationResult

        fun hasLocationPermission(context: Context): Boolean {
            val isPermissionRequest = intArrayOf(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION), ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))

            for (permission in isPermissionRequest) {
                // Any value other than PERMISSION_GRANTED (0) for either permission gives false.
                if (permission != 0) {
                    return false
                }
            }

            return true
        }

        // 判断是否打开GPS模块
        fun isOPenGPS(context: Context): Boolean {
            try {
                val gps: Boolean
                val network: Boolean

                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                // True when either the GPS or the network provider is enabled; any exception from
                // the lookup falls through to false.
                return gps || network
            } catch (ignored: Exception) {
            }

            return false
        }

        /**
         * 打开定位GPS设置
         *
         * @param context
         */
        fun openGPSSetting(context: Activity, isNeedTip: Boolean = true) {
            // With isNeedTip, a confirm dialog comes first; otherwise the system location settings
            // open directly.
            if (isNeedTip) {
                ChooseDialog.Builder(context)
                        .setContent("为了更好的为您服务，请您打开您的GPS!")
                        .setBtnLeftText("取消") {

                        }
                        .setBtnRightText("确定") {
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            // 判断该intent能否通过调用startActivity()来成功调用Activity
                            if (intent.resolveActivity(context.packageManager) == null) {
                                return@setBtnRightText
                            }
                            context.startActivity(intent)
                        }.setAutoDismiss(true)
                        .create()
            } else { // 跳转到GPS设置页面
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // 判断该intent能否通过调用startActivity()来成功调用Activity
                if (intent.resolveActivity(context.packageManager) == null) {
                    return
                }
                context.startActivity(intent)
            }
        }

        /**
         * set mLocationResult
         *
         * @param locationResult
         */
        internal fun setLastLocationResult(locationResult: LocationResult) {
            mLocationResult = locationResult
        }
    }
}
