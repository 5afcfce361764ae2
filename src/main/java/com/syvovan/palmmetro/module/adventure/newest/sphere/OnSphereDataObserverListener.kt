/*
 * Called by an adapter after its data changes so the sphere refreshes.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

interface OnSphereDataObserverListener{
   fun notifyDataChange()
}
