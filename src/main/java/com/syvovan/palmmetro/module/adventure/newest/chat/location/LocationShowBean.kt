/*
 * Carries one shared location (a name, an address and a latitude/longitude pair) between screens
 * as a Parcelable. LocationShowActivity gets it from its intent extras and uses it to place the
 * map marker and the camera.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.os.Parcel
import android.os.Parcelable

/**
 * @describe 位置分享 显示的bean
 */
class LocationShowBean(
    val name: String/*位置名称*/,
    val address: String/*位置详细地址*/,
    val latitude: Double,/*纬度*/
    val longitude: Double/*经度*/
) : Parcelable {
    /**
     * The read order (string, string, double, double) must stay the same as the write order in
     * writeToParcel, or the values land in the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            this.writeString(name)
            this.writeString(address)
            this.writeDouble(latitude)
            this.writeDouble(longitude)
        }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Exposed as a static field so Android can rebuild the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LocationShowBean> = object : Parcelable.Creator<LocationShowBean> {
            override fun createFromParcel(source: Parcel): LocationShowBean = LocationShowBean(source)
            override fun newArray(size: Int): Array<LocationShowBean?> = arrayOfNulls(size)
        }
    }
}
