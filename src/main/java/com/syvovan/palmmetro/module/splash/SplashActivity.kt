package com.syvovan.palmmetro.module.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvovan.ad.AdSplash
import com.syvovan.commonmodel.manager.ad.AdManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.splash.guide.GuideFragment
import com.syvovan.palmmetro.service.metro.response.SplashInfo
import com.syvovan.umlibrary.statistics.StatisticsAdManager
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * Launcher screen. On a first start (no city chosen yet, or a new version) it shows the guide
 * pages, whose last page leads into the protocol / permission / city flow of SplashPresenter;
 * otherwise it shows the splash ad (the server's picture, or the ad SDK's) and then goes on
 * through the same flow. Started with isAd = true when the app returns from the background: it
 * then only shows the ad and closes.
 */
class SplashActivity : BaseActivityTemp<SplashPresenter>(), SplashView {

    companion object {
        const val PARAM_PUSH_EXTRA = "PARAM_PUSH_EXTRA"
        const val PARAM_IS_AD = "PARAM_IS_AD"

        /** Request code SplashPresenter uses for the city selection and the ad's web page. */
        private const val REQUEST_CODE_NEXT = 1000

        /** Guide pages; the last one carries the enter button. */
        private const val GUIDE_PAGE_COUNT = 3

        /** How long the server's splash picture stays, in seconds. */
        private const val SPLASH_PICTURE_SECONDS = 3

        /** How long an SDK ad may take to appear before the app goes on without it. */
        private const val AD_WAIT_MILLIS = 3000L

        /**
         * @param pushExtra push payload to handle once the main page is open
         * @param isAd true to only show the splash ad and close (return from background)
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context, pushExtra: String = "", isAd: Boolean = false) {
            SmartIntent(context).setClass(SplashActivity::class.java)
                .putString(PARAM_PUSH_EXTRA, pushExtra)
                .putBoolean(PARAM_IS_AD, isAd)
                .go()
        }
    }

    /**
     * Bound to the main looper, so the countdown and timeout runnables may touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var adSplash: AdSplash? = null

    /** Set once the splash has handed over, so the timers and the ad cannot go on twice. */
    private var hasGoneNext = false

    /**
     * Starts at 3: the skip text shows 3, then 2 and 1 a second apart, and the third tick reaches
     * 0 and goes on.
     */
    private var countDown = SPLASH_PICTURE_SECONDS

    private val countDownRunnable = object : Runnable {
        override fun run() {
            countDown--
            if (countDown <= 0) {
                goNext()
            } else {
                updateSkipText()
                // Reschedules itself each second; the removeCallbacksAndMessages call in goNext
                // stops the chain.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /** Goes on when the SDK ad did not show in time (no ad, or a failed load). */
    private val adTimeoutRunnable = Runnable { goNext() }

    override val intentData: Uri?
        get() = intent?.data

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun createPresenter(): SplashPresenter = SplashPresenter(this)

    override fun isFullScreenAndHasStatusBar(): Boolean = true

    override fun findViews() {
    }

    override fun setupView() {
        // Statistics and the bug report id are set before initStatus chooses between guide and
        // splash.
        presenter.statisticScheme(intentData)
        presenter.updateBugReportId()
        presenter.initStatus()
    }

    override fun setListeners() {
        viewById<TextView>(R.id.tvSkip).setOnClickListener { goNext() }
    }

    override fun showUIStatus(isFirst: Boolean) {
        val vpGuide = viewById<ViewPager>(R.id.vpGuide)
        if (isFirst) {
            viewById<View>(R.id.rlSplash).visibility = View.GONE
            vpGuide.visibility = View.VISIBLE
            // All three guide pages stay alive, so swiping back does not recreate them.
            vpGuide.offscreenPageLimit = GUIDE_PAGE_COUNT
            vpGuide.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment =
                    GuideFragment.newInstance(position, position == GUIDE_PAGE_COUNT - 1)

                override fun getCount(): Int = GUIDE_PAGE_COUNT
            }
        } else {
            vpGuide.visibility = View.GONE
            viewById<View>(R.id.rlSplash).visibility = View.VISIBLE
        }
    }

    /**
     * A splash picture from the server is shown for a few seconds and opens its page when
     * clicked; without one the ad SDK is asked for a splash ad when the ad config (stored by an
     * earlier start) opens it, otherwise the splash goes on at once.
     */
    override fun showAdUI(bean: SplashInfo) {
        val ivAd = viewById<ImageView>(R.id.ivAd)
        if (!TextUtils.isEmpty(bean.spurl)) {
            ivAd.visibility = View.VISIBLE
            ImageUtils.getInstance().with(this).display(bean.spurl).into(ivAd)
            // A missing name is reported as an empty string.
            StatisticsManager.eventSplashADShow(bean.sname ?: "")
            ivAd.setOnClickListener {
                // A picture without a target url ignores clicks and lets the countdown run out;
                // hasGoneNext stops a click after the splash has already handed over.
                if (!TextUtils.isEmpty(bean.gourl) && !hasGoneNext) {
                    StatisticsManager.eventClickSplashAD(bean.sname ?: "")
                    // Set and timers cleared before opening the page, so the countdown cannot also
                    // call goNext.
                    hasGoneNext = true
                    handler.removeCallbacksAndMessages(null)
                    presenter.clickAD(bean.gourl)
                }
            }
            // Reset so the skip text starts at the full count.
            countDown = SPLASH_PICTURE_SECONDS
            updateSkipText()
            viewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
            handler.postDelayed(countDownRunnable, 1000)
        } else {
            ivAd.visibility = View.GONE
            viewById<TextView>(R.id.tvSkip).visibility = View.GONE
            // The ad config does not allow an SDK ad, so go on at once.
            if (!AdManager.getInstance().judgeOpenSplashAd()) {
                goNext()
                return
            }
            val splash = AdSplash.getInstance(false, this, object : AdSplash.Callback() {
                override fun goNext() {
                    // The SDK's own go-on passes through the same guard as the skip button and the
                    // timers.
                    this@SplashActivity.goNext()
                }

                override fun onShow() {
                    // The ad now decides when to go on (its close or skip).
                    handler.removeCallbacks(adTimeoutRunnable)
                    StatisticsAdManager.splashAdShow()
                }

                override fun onClick() {
                    StatisticsAdManager.splashAdClick()
                }
            })
            adSplash = splash
            // Posted before loading, so a load that never calls back still moves on after 3
            // seconds.
            handler.postDelayed(adTimeoutRunnable, AD_WAIT_MILLIS)
            splash.loadSplashAd(this, viewById<FrameLayout>(R.id.flAd), AdManager.getInstance().getSplashAdId())
        }
    }

    private fun updateSkipText() {
        viewById<TextView>(R.id.tvSkip).text = getString(R.string.app_splash_skip, countDown)
    }

    /**
     * Leaves the ad: the presenter runs the protocol, permission and city checks and then opens
     * the main page (or just closes for a return from background).
     */
    private fun goNext() {
        // The skip button, countdown, timeout and SDK callback can all fire; only the first one
        // counts, and nothing runs once the screen is finishing.
        if (hasGoneNext || isFinishing) return
        hasGoneNext = true
        // Stops the countdown and the ad timeout.
        handler.removeCallbacksAndMessages(null)
        presenter.getCitySetting()
    }

    /**
     * Back from the city selection or from the ad's web page: go on to the main page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code counts, so cancelling the city choice or leaving the ad's web page also
        // goes on.
        if (requestCode == REQUEST_CODE_NEXT) {
            presenter.goToMain()
        }
    }

    override fun onResume() {
        super.onResume()
        adSplash?.onResume()
    }

    override fun onPause() {
        super.onPause()
        adSplash?.onPause()
    }

    override fun onStop() {
        super.onStop()
        adSplash?.onStop()
    }

    override fun onDestroy() {
        // Callbacks are removed first so no runnable fires on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        adSplash?.onDestroy()
        adSplash = null
        super.onDestroy()
    }
}
