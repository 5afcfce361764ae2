/*
 * Holds the user on a web page of the privacy agreement until they accept it or delete their
 * account. Agreeing calls presenter.setProtocol, whose success comes back as agreeView and unlocks
 * leaving. Disagreeing opens UserUnAgreeProtocolDialog, whose unAgree callback makes the presenter
 * delete the account. Until agreeView runs, the toolbar's back button is hidden and the system
 * back key exits the whole app.
 */
package com.syvovan.palmmetro.module.old

import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.protocol.UserUnAgreeProtocolDialog
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_old_web.*

class OldUserProtocolWebActivity : BaseActivityTemp<OldUserProtocolPresenter>(), OldUserProtocolView,
    UserUnAgreeProtocolDialog.Callback {
    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(OldUserProtocolWebActivity::class.java).go()
        }
    }

    // Set only by agreeView, it decides whether back closes this screen or the app.
    private var canFinish = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_old_web
    }

    override fun createPresenter(): OldUserProtocolPresenter {
        return OldUserProtocolPresenter(this)
    }

    override fun findViews() {

    }

    override fun setListeners() {
        btnAgree.setOnClickListener {
            presenter.setProtocol()
        }
        btnUnAgree.setOnClickListener {
            UserUnAgreeProtocolDialog.getInstance(this).show(this)
        }
    }

    override fun agree() {

    }

    // Called by the disagreement dialog, and account deletion ends with the presenter exiting the
    // app.
    override fun unAgree() {
        //注销账户
        presenter.deleteAccount()
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("隐私协议")
        web_view.webViewClient = object : WebViewClient() {

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            // Returning false keeps every link loading inside this WebView instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("TAG", "onPageFinished: ")
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {}

        val settings = web_view.settings
        settings.javaScriptEnabled = true

        web_view.loadUrl(HFiveManager.getSecretProtocolUrl())

        // Hidden so the only ways off this screen are agreeing, deleting the account or quitting.
        mToolbarHelper.setNavLeftVisible(false)
    }

    override fun onBackPressed() {
        if (canFinish) {
            super.onBackPressed()
        } else {
            //退出APP
            ActivityManager.appExit()
        }

    }

    override fun agreeView() {
        mToolbarHelper.setNavLeftVisible(true)
        canFinish = true
        // Hides the ll layout now that the agreement is stored.
        ll.visibility = View.GONE
    }
}
