/*
 * Returns the platform tap timeout, in milliseconds, each time it is invoked as a no-argument
 * function.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.ViewConfiguration

internal object MetroViewClickTimeLambda : kotlin.jvm.functions.Function0<Int> {
    override fun invoke(): Int {
        return ViewConfiguration.getTapTimeout()
    }
}
