/*
 * Base location listener that returns the given Activity and, on a fix, an error or denied
 * permission, stops the LocationController and then calls locationFinish, an empty hook subclasses
 * may override.
 */
package com.syvovan.palmmetro.util

import android.app.Activity

abstract class SimpleLocationListener( val currentActivity: Activity,
                                        val locationUtils: LocationController
) : OnLocationListener {

    override fun getActivity(): Activity {
        return currentActivity
    }

    override fun onLocationChanged(locationInfo: LocationResult) {
        locationUtils.stopLocation()
        locationFinish()
    }

    override fun onLocationError(locationInfo: LocationError) {
        locationUtils.stopLocation()
        locationFinish()
    }

    override fun onPermissionDeny() {
        locationUtils.stopLocation()
        locationFinish()
    }

    open fun locationFinish() {}
}
