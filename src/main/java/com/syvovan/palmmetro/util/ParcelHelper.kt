package com.syvovan.palmmetro.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Copies Parcelable beans by writing them to a Parcel and reading them back, so the copy shares no
 * mutable state with the original.
 */
object ParcelHelper {

    /**
     * The copy is made through the class's own CREATOR, found by readParcelable with the bean's
     * class loader; the result has the same class as the source.
     */
    @JvmStatic
    fun copy(source: Parcelable): Parcelable {
        val parcel = Parcel.obtain()
        try {
            // Flags 0: the parcel is written only to make a copy, not as a return value.
            parcel.writeParcelable(source, 0)
            // Rewind to the start of the written data; otherwise readParcelable would begin
            // reading at the end.
            parcel.setDataPosition(0)
            // source is non-null, so the read returns an object; a class without a matching
            // CREATOR throws instead.
            return parcel.readParcelable<Parcelable>(source.javaClass.classLoader)!!
        } finally {
            // Returns the parcel to the pool on every path, including a throw while reading.
            parcel.recycle()
        }
    }
}
