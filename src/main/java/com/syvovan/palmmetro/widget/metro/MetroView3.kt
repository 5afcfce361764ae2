/*
 * Declares an empty SurfaceView subclass. Its @JvmOverloads constructor lets it be created from
 * code or inflated from an XML layout.
 */
package com.syvovan.palmmetro.widget.metro

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class MetroView3 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SurfaceView(context, attrs, defStyleAttr) {

}
