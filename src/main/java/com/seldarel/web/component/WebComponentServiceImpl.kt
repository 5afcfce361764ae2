/*
 * Web module's WebComponentService, opening each requested URL by starting WebActivity with the
 * same arguments.
 */
package com.seldarel.web.component

import android.content.Context

import com.seldarel.componentservice.service.WebComponentService
import com.seldarel.web.WebActivity

class WebComponentServiceImpl : WebComponentService {

    override fun openWeb(context: Context, url: String, hasHead: Boolean) {
        WebActivity.startActivity(context, url, hasHead)
    }
}
