package com.syvovan.palmmetro.module.setting.customer

import android.content.Context

import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.web.WebActivity
import com.seldarel.web.WebFragment

/**
 * 客服中心: the customer service chat page. It is a web page, so it runs in the app's web screen,
 * whose file chooser lets the user send pictures taken or picked on the device (callers ask for
 * the storage, camera and microphone permissions before opening it).
 */
class CustomerActivity : WebActivity() {

    companion object {
        /**
         * Address of the customer service page; the "customer.url" system property overrides it.
         */
        private val URL_CUSTOMER: String =
                System.getProperty("customer.url", "http://h5.example/h5app/customer/")

        fun startActivity(context: Context) {
            SmartIntent(context).setClass(CustomerActivity::class.java)
                    .putString(WebFragment.EXTRA_KEY_WEB_URL, URL_CUSTOMER)
                    .putBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD, true)
                    .putBoolean(WebActivity.EXTRA_HAS_REQUEST_CODE, false)
                    .addFilter(LoginIntentFilter())
                    .go()
        }
    }
}
