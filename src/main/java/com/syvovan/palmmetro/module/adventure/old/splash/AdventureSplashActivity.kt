/*
 * Shows a splash page with no data of its own: the presenter is an empty AbstractPresenter, and
 * the find and setup hooks do nothing. Only two clicks act. Enter opens the adventure settings and
 * finishes this page, and the back icon just finishes it.
 */
package com.syvovan.palmmetro.module.adventure.old.splash

import android.content.Context
import android.view.View
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.old.setting.AdventureSettingActivity
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * 奇遇的引导页：还没有设置性别的用户先看到这里，点击进入后去设置
 */
class AdventureSplashActivity : BaseActivityTemp<AdventureSplashActivity.AdventureSplashPresenter>(), ViewTemplate {

    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(AdventureSplashActivity::class.java).go()
        }
    }

    class AdventureSplashPresenter(view: ViewTemplate) : AbstractPresenter<ViewTemplate>(view)

    /**
     * The presenter has no behaviour of its own and exists only because the base class requires
     * one.
     */
    override fun createPresenter(): AdventureSplashPresenter = AdventureSplashPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_adventure_splash

    /**
     * The page is drawn full screen with the status bar kept.
     */
    override fun isFullScreenAndHasStatusBar(): Boolean = true

    override fun findViews() {
    }

    override fun setupView() {
    }

    override fun setListeners() {
        findViewById<View>(R.id.tvEnter)!!.setOnClickListener {
            // Finishing after starting the settings page takes the splash off the back stack, so
            // backing out of settings does not land here again.
            AdventureSettingActivity.startActivity(this)
            finish()
        }
        findViewById<View>(R.id.ivBack)!!.setOnClickListener { finish() }
    }
}
