/*
 * Carries a route-planning request (begin station, end station and city ids) as a Parcelable so it
 * can be passed through an Intent or Bundle.
 */
package com.syvovan.palmmetro.module.main.bean

import android.os.Parcel
import android.os.Parcelable

data class SchemeRoutePlanning(val beginStationId: Int //起始站
                               , val endStationId: Int//结束站
                               , val cityId: Int //城市
) : Parcelable {

    /**
     * Reads the three ints in the same order writeToParcel writes them; changing either order
     * alone would swap the ids on arrival.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(beginStationId)
        dest.writeInt(endStationId)
        dest.writeInt(cityId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchemeRoutePlanning> = object : Parcelable.Creator<SchemeRoutePlanning> {
            // Unpacks through the secondary constructor.
            override fun createFromParcel(source: Parcel): SchemeRoutePlanning {
                return SchemeRoutePlanning(source)
            }

            override fun newArray(size: Int): Array<SchemeRoutePlanning?> {
                return arrayOfNulls(size)
            }
        }
    }


}
