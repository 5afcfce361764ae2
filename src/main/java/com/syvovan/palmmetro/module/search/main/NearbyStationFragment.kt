/*
 * Shows a list of metro stations near the user and lets the user pick one, either to return it to
 * the calling screen or to open its station page. The presenter fills the list through
 * updateNearbyStation or reports a problem through updateError, and each call swaps which of the
 * list and the error layout is visible. setupViews prepares the list and adapter, then
 * setListeners attaches loading, item taps and the error button. The onResumeGetData flag links
 * that button to onResume so a fetch repeats once the user comes back.
 */
package com.syvovan.palmmetro.module.search.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.station.StationActivity
import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.mvp.loadingView.AutoBeanHelper
import com.seldarel.commonlib.utils.SystemUtil
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

class NearbyStationFragment : BaseFragmentTemp<NearbyStationPresenter>(), NearbyStationView {

    /**
     * Set only by the error button and cleared by onResume after one reload, so returning from a
     * settings screen triggers exactly one new request.
     */
    private var onResumeGetData = false
    /**
     * Created on first use, so currentActivity is read only when the list or a data update first
     * needs the adapter.
     */
    private val adapter by lazy { NearbyStationFragmentAdapter(currentActivity) }

    companion object {
        /**
         * True makes a tap return the station to the caller; false opens the station page.
         */
        fun newInstance(selectmode: Boolean): NearbyStationFragment {
            val fragment = NearbyStationFragment()
            val bundle = Bundle()
            bundle.putBoolean("ISSELECTMODE", selectmode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.fragment_nearby_station

    override fun findViews() {
    }

    override fun hideErrorLayout() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_error).visibility = View.INVISIBLE
    }

    /**
     * GONE rather than INVISIBLE for the button lets the layout close the gap when go is false.
     */
    override fun updateError(s: String, go: Boolean) {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_error).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvEmptyTips).text = s
        if (go) {
            requireView().findViewById<Button>(R.id.btn_action).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.btn_action).visibility = View.GONE
        }
    }

    /**
     * Replaces the whole content rather than appending; an empty bean still shows the list and
     * hides the error layout.
     */
    override fun updateNearbyStation(bean: List<MetroNearbyStatInfo>) {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_error).visibility = View.INVISIBLE
        adapter.resetData(bean)
    }

    override fun createPresenter() = NearbyStationPresenter(this)

    override fun setupViews() {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(currentActivity)
        val lineSpace = resources.getDimensionPixelSize(R.dimen.space_14)
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height),
                ContextCompat.getColor(currentActivity, R.color.color_e9ebed), false, false, lineSpace, lineSpace, false))
        requireView().findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
    }

    override fun setListeners() {
        // The helper's data request is routed to presenter.getNearbyStation; a tap on the empty
        // layout does nothing.
        AutoBeanHelper(this as ViewTemplate, requireView().findViewById<IvyRecyclerView>(R.id.rv),
                object : AutoBeanHelper.OnAutoBeanHelperListener {
                    override fun getDataFromServer() {
                        presenter.getNearbyStation()
                    }

                    override fun onEmptyLayoutClick(view: View) {
                    }
                }).setShowEmptyWhenHasData(true).setAutoGetData(true).create()
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // In select mode the tapped item's stat goes back as the "data" extra with
                // RESULT_OK before the screen closes; otherwise its statid opens StationActivity.
                // position indexes the fragment's adapter, not the listener's parameter.
                if (bundle.getBoolean("ISSELECTMODE")) {
                    val intent = Intent()
                    intent.putExtra("data", (this@NearbyStationFragment.adapter.data[position] as MetroNearbyStatInfo).stat as Parcelable)
                    currentActivity.setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    StationActivity.startActivity(currentActivity as Activity, (this@NearbyStationFragment.adapter.data[position] as MetroNearbyStatInfo).stat.statid)
                }
            }
        })

        requireView().findViewById<Button>(R.id.btn_action).setOnClickListener {
            //跳转到app详细信息页面 也可以判断一下，是否有权限再跳
            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                // 具有权限
                // 判断是否开启GPS定位
                val isOpen = LocationUtils.isOPenGPS(currentActivity)
                if (!isOpen) {
                    // 未打开位置开关，可能导致定位失败或定位不准，提示用户或做相应处理
                    val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Checking resolveActivity keeps startActivity from throwing when nothing
                    // handles the location settings action; then nothing opens.
                    if (gpsIntent.resolveActivity(currentActivity.getPackageManager()) != null) {
                        currentActivity.startActivity(gpsIntent)
                    }
                }
            } else {
                SystemUtil.openAppPermissionSetting(getActivity())
            }
            // Set in every branch, even when no settings screen was opened, so the next onResume
            // still reloads.
            onResumeGetData = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (onResumeGetData) {
            presenter.getNearbyStation()
            onResumeGetData = false
        }
    }


}
