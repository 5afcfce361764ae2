/*
 * Contract for sphere contents: item count, ring count, item views and binding, base scale, and a
 * data-change observer.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.view.View
import android.view.ViewGroup

interface SphereAdapter{
    var mOnSphereDataObserverListener: OnSphereDataObserverListener?
    fun bindView(child: View, position: Int, sphereItem: SphereItem)
    fun getCount(): Int
    fun getView(position: Int, parent: ViewGroup): View
    fun getLine(): Int
    fun getOriginScale(position:Int):Float
}
