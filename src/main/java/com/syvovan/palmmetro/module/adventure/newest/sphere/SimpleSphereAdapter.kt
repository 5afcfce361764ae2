/*
 * Open default adapter with no items. It reports zero count, three rings and scale 1 for every
 * position, and it returns plain empty views, each of which subclasses can override.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.content.Context
import android.view.View
import android.view.ViewGroup

open class SimpleSphereAdapter(val context: Context
,override var mOnSphereDataObserverListener: OnSphereDataObserverListener? = null) : SphereAdapter{
    override fun getOriginScale(position: Int): Float {
        return 1F
    }

    override fun getView(position: Int, parent: ViewGroup): View {
        return View(context)
    }

    override fun bindView(child: View, position: Int, sphereItem: SphereItem) {}


    override fun getCount(): Int {
        return 0
    }

    override fun getLine(): Int {
        return 3
    }

}
