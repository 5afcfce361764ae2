/*
 * Shows the about page: a toolbar title, the app's version line, and three links that each open a
 * web page in WebActivity. The activity is itself the click listener for all three links, and
 * onClick picks each link's address from HFiveManager by the tapped view's id.
 */
package com.syvovan.palmmetro.module.setting.about

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.web.WebActivity

/**
 * 关于我们: app name and version, with links to the official website, the service terms and the
 * privacy policy.
 */
class AboutUsActivity : BaseActivityTemp<AboutUsPresenter>(), AboutUsView, View.OnClickListener {

    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(AboutUsActivity::class.java).go()
        }
    }

    override fun createPresenter(): AboutUsPresenter = AboutUsPresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_about_us

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("关于我们")
        // The version comes from AppInfoUtils.getVersionName, so a version name of 1.2.0 shows as
        // "版本 V1.2.0".
        findViewById<TextView>(R.id.tvVersion)!!.text = "版本 V" + AppInfoUtils.getVersionName(this)
    }

    override fun setListeners() {
        // All three links share this one listener, so onClick can tell them apart only by view id.
        findViewById<TextView>(R.id.tvOfficialWebsite)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvServiceProtocol)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSecretProtocol)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through every branch and does nothing.
        when (v?.id) {
            R.id.tvOfficialWebsite -> WebActivity.startActivity(this, HFiveManager.getOfficialWebSite())
            R.id.tvServiceProtocol -> WebActivity.startActivity(this, HFiveManager.getServiceProtocolUrl())
            R.id.tvSecretProtocol -> WebActivity.startActivity(this, HFiveManager.getSecretProtocolUrl())
        }
    }
}
