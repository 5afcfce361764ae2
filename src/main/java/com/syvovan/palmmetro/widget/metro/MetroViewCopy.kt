/*
 * Declares an empty ImageView subclass. @JvmOverloads generates the one-, two- and three-argument
 * constructors used by code and by layout inflation.
 */
package com.syvovan.palmmetro.widget.metro

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class MetroViewCopy @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

}
