/*
 * Guides the user through joining a Wi-Fi network and shows the connection state reported to it
 * through WifiStatusView. setupView styles the toolbar, fills the list with three fixed steps,
 * starts the presenter, and either loads an ad into viewAd or hides that frame. The waiting,
 * connecting and success panels are exclusive: each show method leaves one visible. The connecting
 * state also spins a background image. Button taps go to the presenter, which is given this
 * activity in createPresenter.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvovan.ad.AdBase
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.umlibrary.statistics.StatisticsAdManager
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

class WifiStatusActivity : BaseActivityTemp<WifiStatusPresenter>(), WifiStatusView, View.OnClickListener {

    /**
     * Built on first access. The ad flags and size come from AdManager, and the pair from
     * getWifiAdSize is passed as two values. Only show and click events are reported; load-finish
     * and close do nothing.
     */
    private val adBase: AdBase by lazy {
        val wifiAdSize = AdManager.getInstance().getWifiAdSize()
        AdBase.getInstance(
                AdManager.getInstance().judgeIsUseByteDanceAd(),
                AdManager.getInstance().judgeWifiAdTypeIsBanner(),
                this,
                object : AdBase.Callback() {
                    override fun adLoadFinish() {

                    }

                    override fun onShow() {
                        super.onShow()
                        StatisticsAdManager.openWifiAdShow()
                    }

                    override fun onClick() {
                        super.onClick()
                        StatisticsAdManager.openWifiAdClick()
                    }

                    override fun closeAd() {

                    }
                }, wifiAdSize.first, wifiAdSize.second)
    }

    // Endlessly rotates the background image while connecting
    val connectingAnimator: ValueAnimator by lazy {
        ValueAnimator().also {
            // Each cycle runs from 0 to 360 degrees in 1000 ms. With RESTART and INFINITE it jumps
            // back to 0, which looks the same as 360, so the spin seems continuous until end() is
            // called.
            it.setFloatValues(0f, 360f)
            it.addUpdateListener { animation: ValueAnimator ->
                findViewById<ImageView>(R.id.ivConnectingViewBg).apply {
                    rotation = animation.animatedValue as Float
                }
            }
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.duration = 1000
        }
    }

    companion object {

        /**
         * Opens this screen from any Context by setting the target class on a SmartIntent.
         */
        fun startActivity(
                context: Context
        ) {
            SmartIntent(context).setClass(WifiStatusActivity::class.java).go()
        }
    }

    val adapter: WifiStatusAdapter by lazy { WifiStatusAdapter(this) }

    override fun createPresenter(): WifiStatusPresenter = WifiStatusPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_wifi_status

    override fun isFullScreenAndHasStatusBar(): Boolean = true

    override fun findViews() {

    }

    override fun setupView() {
        mToolbarHelper.setToolbarBackground(Color.TRANSPARENT)

        mToolbarHelper.hideToolBarLine()

        // mutate() gives this screen its own drawable state, so tinting the back arrow white does
        // not recolour other users of ic_back.
        mToolbarHelper.holder.tvNavLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_back).mutate().apply {
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }, null, null, null)

        // The screen is full screen with a status bar, so from Lollipop on the toolbar is padded
        // down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbarHelper.holder.toolbar.setPadding(0, AppInfoUtils.getStatusBarHeight(this), 0, 0)
        }

        findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)

        findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.space_9), 0, true, true))

        findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter

        // The step list is filled before the presenter starts. When the wifi ad is off, the frame
        // is hidden and no ad is requested.
        setData()

        presenter.iniPresenter()

        if (AdManager.getInstance().judgeOpenWifiAd()) {
            adBase.loadAd(findViewById<FrameLayout>(R.id.viewAd), AdManager.getInstance().getWifiAdId())
        } else {
            findViewById<FrameLayout>(R.id.viewAd).visibility = View.GONE
        }
    }

    private fun setData() {
        // Each of the three steps pairs a description with its illustration. The adapter numbers
        // them 1 to 3 by position.
        ArrayList<WifiDescribeBean>().also { list ->
            list.add(WifiDescribeBean("进入“设置”-WiFi \n选择地铁WiFi", R.drawable.pic_wifi_status_describe_one))
            list.add(WifiDescribeBean("等待WiFi连接成功", R.drawable.pic_wifi_status_describe_two))
            list.add(WifiDescribeBean("返回\"玩转地铁\"\n点击认证成功即可上网", R.drawable.pic_wifi_status_describe_three))

            adapter.resetData(list)
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btnNormalSearchWifi).setOnClickListener(this)
        findViewById<Button>(R.id.btnSuccessSwitchWifi).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id matches no branch and is ignored.
        when (v?.id) {
            R.id.btnNormalSearchWifi -> presenter.connectWifi(true)
            R.id.btnSuccessSwitchWifi -> presenter.switchWifi()
        }
    }

    override fun showConnectingUI() {
        // The spin is ended and then restarted, so each call begins a fresh turn from 0 degrees.
        stopConnectAnimator()

        findViewById<ConstraintLayout>(R.id.clConnecting).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.clConnectSuccess).visibility = View.GONE

        findViewById<LinearLayout>(R.id.clWaitingConnect).visibility = View.GONE

        startConnectingAnimator()
    }

    override fun showConnectSuccessUI() {
        // Stops the spin before hiding the connecting panel.
        stopConnectAnimator()

        findViewById<ConstraintLayout>(R.id.clConnecting).visibility = View.GONE

        findViewById<LinearLayout>(R.id.clConnectSuccess).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.clWaitingConnect).visibility = View.GONE
    }

    override fun showWaitingConnectUI() {
        findViewById<ConstraintLayout>(R.id.clConnecting).visibility = View.GONE

        findViewById<LinearLayout>(R.id.clConnectSuccess).visibility = View.GONE

        findViewById<LinearLayout>(R.id.clWaitingConnect).visibility = View.VISIBLE
    }

    private fun startConnectingAnimator() {
        stopConnectAnimator()

        connectingAnimator.start()
    }

    private fun stopConnectAnimator() {
        // end() jumps to the final value, so the image is left at 360 degrees, which looks like
        // its start.
        connectingAnimator.end()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The infinite animator would otherwise keep running after the screen closes, since its
        // listener refers back to this activity.
        stopConnectAnimator()

        StatisticsManager.eventCloseWifiStatusActivity()

        adBase.destroy()
    }

    override fun updateWaitingUI(
            name: String,
            tip: String,
            buttonText: String
    ) {
        // Only sets texts; which panel is visible is left to the show methods.
        findViewById<TextView>(R.id.tvNormalName).text = name

        findViewById<TextView>(R.id.tvNormalTip).text = tip

        findViewById<Button>(R.id.btnNormalSearchWifi).text = buttonText
    }

    override fun updateSuccessUI(
            name: String,
            tip: String,
            buttonText: String
    ) {
        findViewById<TextView>(R.id.tvSuccessWifiName).text = name

        findViewById<TextView>(R.id.tvSuccessWifiTip).text = tip

        findViewById<Button>(R.id.btnSuccessSwitchWifi).text = buttonText
    }
}
