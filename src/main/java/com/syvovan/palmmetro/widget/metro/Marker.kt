/*
 * Pairs a map Point with the Android View shown for it, and both can be reassigned later.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.View

class Marker {
    var point : Point
    var view: View

    constructor(point: Point, view: View) {
        this.point = point
        this.view = view
    }

}
