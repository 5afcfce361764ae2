/*
 * Contract for handing a data string, with a Context, to another component.
 */
package com.seldarel.componentservice.service

import android.content.Context

interface AdventureComponentService {
    fun judgeAnyWhere(context: Context, data: String)
}
