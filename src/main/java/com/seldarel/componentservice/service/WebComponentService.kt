/*
 * Contract other components use to open a URL, with a hasHead flag.
 */
package com.seldarel.componentservice.service

import android.content.Context

interface WebComponentService {
    fun openWeb(context: Context, url: String, hasHead: Boolean)
}
