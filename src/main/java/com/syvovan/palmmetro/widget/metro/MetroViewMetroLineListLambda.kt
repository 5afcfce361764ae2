/*
 * Returns a new, empty, mutable ArrayList of MetroLine on every call.
 */
package com.syvovan.palmmetro.widget.metro

internal object MetroViewMetroLineListLambda : kotlin.jvm.functions.Function0<MutableList<MetroLine>> {
    override fun invoke(): MutableList<MetroLine> {
        return ArrayList<MetroLine>()
    }
}
