/*
 * Shows the detail screen for one point of interest near a metro station. The station and the POI
 * arrive as Parcelables under the companion's keys and are read lazily from the bundle. setupView
 * fills in the photo, title, line and station with the nearest exit, opening hours and phone,
 * using the placeholder text when a field is empty. Tapping a present phone number opens the
 * dialer. setListeners wires the go button to the presenter and records statistics events.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_poiinfo.*

/**
 * 周边详情
 */
class POIInfoActivity : BaseActivityTemp<POIInfoPresenter>(), POIInfoView {

    companion object {

        /**
         * These keys must match both the extras put in startActivity and the lazy getters below.
         */
        const val PARAM_METROSTATINFO = "PARAM_METROSTATINFO"
        const val PARAM_STATIONPOIITEM = "PARAM_STATIONPOIITEM"

        fun startActivity(context: Activity, metroStatInfo: MetroStatInfo, stationPoiItem: StationPoiItem) {
            SmartIntent(context)
                    .putParcelable(PARAM_METROSTATINFO, metroStatInfo)
                    .putParcelable(PARAM_STATIONPOIITEM, stationPoiItem)
                    .setClass(POIInfoActivity::class.java)
                    .go()
        }
    }

    override fun createPresenter(): POIInfoPresenter {
        return POIInfoPresenter(this)
    }

    override fun findViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_poiinfo
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("详情")
        // Without photos the default image is shown; otherwise the first photo is loaded and the
        // default is made INVISIBLE, which keeps its layout space.
        if (stationPoiItem.item.photos.isNullOrEmpty()) {
            iv_photo_default.visibility = View.VISIBLE
        } else {
            ImageUtils.getInstance().with(this)
                    .display(stationPoiItem.item.photos.first().url)
                    .into(iv_photo)
            iv_photo_default.visibility = View.INVISIBLE
        }
        tv_title.text = stationPoiItem.item.title

        val cityId = CityManager.getCityId()
        val dataTime = CityManager.getMetroDataTime()
        val dao = MetroLineDao()
        // Lines serving this station for the current city, data time and map; only the first
        // line's name is shown.
        val linelist = dao.findByStatid(cityId, dataTime, metroStatInfo.getStat().getStatid(),
                CityManager.getMapId())

        tv_location.text = "${linelist.first().linename} ${metroStatInfo.getStat().getStatname()} " +
                "距离${stationPoiItem.minStation}出口${stationPoiItem.minDistance}"
        // A null poiExtension counts as empty here, so the else branch runs only when opentime has
        // text.
        if (stationPoiItem.item.poiExtension?.opentime.isNullOrEmpty()) {
            tv_time.text = "暂无"
        } else {
            tv_time.text = stationPoiItem.item.poiExtension.opentime
        }

        if (stationPoiItem.item.tel.isNullOrEmpty()) {
            tv_tel.text = "暂无"
        } else {
            tv_tel.text = stationPoiItem.item.tel
            // The listener is attached only when a number exists; ACTION_DIAL opens the dialer
            // with the number filled in and does not place the call itself.
            tv_tel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + stationPoiItem.item.tel)
                    intent.data = data
                    startActivity(intent)
                }

            })
        }
        // Always shows the placeholder; no price field is read.
        tv_money.text = "暂无"

    }

    override fun setListeners() {
        btnGo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter.goToAddress()
                StatisticsManager.eventClickPeripheryPageGo(App.getInstance().getChannelName(),
                        stationPoiItem.item.title)
            }
        })
        // Logged once each time setListeners runs, alongside the go-button click event above.
        StatisticsManager.eventEnterStationPeriContent(App.getInstance().getChannelName(), stationPoiItem.item.title)
    }

    // Parsed from the bundle on first use, which happens during setupView.
    private val metroStatInfo by lazy {
        bundle.getParcelable<MetroStatInfo>(PARAM_METROSTATINFO)
    }

    private val stationPoiItem by lazy {
        bundle.getParcelable<StationPoiItem>(PARAM_STATIONPOIITEM)
    }
}
