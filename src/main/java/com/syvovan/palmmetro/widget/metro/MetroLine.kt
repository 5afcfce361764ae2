/*
 * Holds an Android Path together with a list of Points, and both fields can be reassigned.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.Path

class MetroLine {
    var path: Path
    var points:List<Point>

    constructor(path: Path, points: List<Point>) {
        this.path = path
        this.points = points
    }
}
