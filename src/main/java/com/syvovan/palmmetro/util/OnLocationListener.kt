/*
 * Callbacks for a location request: a new fix, an error, denied permission, and the host Activity.
 */
package com.syvovan.palmmetro.util

import android.app.Activity

interface OnLocationListener {
    fun onLocationChanged(locationInfo: LocationResult)
    fun onLocationError(locationInfo: LocationError)
    fun onPermissionDeny()

    fun getActivity(): Activity
}
