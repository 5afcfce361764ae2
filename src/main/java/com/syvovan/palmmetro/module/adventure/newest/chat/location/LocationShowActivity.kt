/*
 * Shows one shared location on a map: its name and address as text, a draggable marker at its
 * coordinates, and the user's own location as a live dot. The map view has to be given each
 * activity lifecycle event in turn. Taps on back, locate-me and "go there" are sent to the
 * presenter or close the screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_location_show.*

class LocationShowActivity : BaseActivityTemp<LocationShowPresenter>(), LocationShowView, View.OnClickListener {

    companion object {
        const val PARAM_BEAN = "PARAM_BEAN"
        /**
         * Puts the bean in the launch intent under PARAM_BEAN and starts this screen.
         */
        fun startActivity(context: Context, locationShowBean: LocationShowBean) {
            SmartIntent(context)
                .setClass(LocationShowActivity::class.java)
                .putParcelable(this.PARAM_BEAN, locationShowBean)
                .go()
        }
    }

    // The MapView gets the activity's resume, pause, destroy and save-state calls right after the
    // activity itself, so the map stops and frees its resources along with the screen.
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    // Fills the text views, puts a marker at the bean's coordinates, then centres the camera
    // there.
    override fun updateUI(bean: LocationShowBean) {
        this.tvAddress.text = bean.address
        this.tvName.text = bean.name

        //使用Marker显示地图页面 中心点  如果不用marker 则要在layout使用一张图片
        val markerOptions = MarkerOptions()
        //设置 Marker 位置
        markerOptions.position(LatLng(bean.latitude, bean.longitude))
        //设置 Marker 覆盖物标题
        markerOptions.title(bean.name).snippet(bean.name + "：" + bean.address)
        //设置 Marker 是否可拖拽
        markerOptions.draggable(true)
        // Uses a drawable from the app for the marker instead of the map's default pin.
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.drawable.crowd_location_icon
                )
            )
        )
        this.mapView.map.addMarker(markerOptions)
        moveToLatLng(bean.latitude, bean.longitude)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                this.finish()
            }
            R.id.ivLocation -> {
                // The presenter handles both moving to the user's position and handing off
                // navigation.
                presenter.goToCurrentLocation()
            }
            R.id.btnGoThere -> {
                presenter.goThere()
            }
        }
    }

    override fun findViews() {

    }

    override fun getLayoutResId(): Int = R.layout.activity_location_show

    override fun isFullScreenAndHasStatusBar(): Boolean = true

    override fun createPresenter(): LocationShowPresenter = LocationShowPresenter(this)

    // The MapView has to receive onCreate, with any saved state, before its map is used.
    override fun setupView(savedInstanceState: Bundle?) {
        super.setupView(savedInstanceState)
        //显示地图必须的初始化  关于MapView的生命周期
        mapView.onCreate(savedInstanceState)
    }

    // Asks the presenter for the location bean, then sets up the map: zoom buttons are hidden, and
    // the user's location is shown and updated every 2000 ms.
    override fun setupView() {
        presenter.getLocationShowBean()
        val map = mapView.map
        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        //初始化定位蓝点样式类
        val myLocationStyle = MyLocationStyle()
        //连续定位，定位点依照设备方向旋转，并且会跟随设备移动，视角不移动到地图中心点。
        myLocationStyle.myLocationType(5)
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

        this.mapView.map.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        this.mapView.map.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        this.mapView.map.setOnMyLocationChangeListener { location ->
            //定位回调监听  这里面的location为定位的location 可获取所有位置信息 详见高德api
        }

    }

    override fun setListeners() {
        this.ivBack.setOnClickListener(this)
        this.ivLocation.setOnClickListener(this)
        this.btnGoThere.setOnClickListener(this)
    }

    /**
     * 设置中心点和缩放比例
     */
    override fun moveToLatLng(lat: Double, lng: Double) {
        // Target at the given point, zoom level 16, tilt of 30 degrees and a north-up bearing of
        // 0. The move is immediate, with no animation.
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(LatLng(lat, lng), 16f, 30f, 0f)
        )
        mapView.map.moveCamera(cameraUpdate)
    }
}
