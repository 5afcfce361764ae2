/*
 * Holds a named place with its district and coordinates, and makes it Parcelable so it can be
 * passed between Android components.
 */
package com.syvovan.palmmetro.module.main.search

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 我的最近点
 */
data class NearestAddress(
    /** 名称 **/
    val name: String,
    /** 地点所属区域 **/
    val district: String,
    /** 纬度坐标 **/
    val latitude: Double,
    /** 经度坐标 **/
    val longitude: Double
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them: name, district, latitude,
     * then longitude. A null string read fails at the !! check.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readDouble(),
        source.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(district)
        writeDouble(latitude)
        writeDouble(longitude)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NearestAddress> = object : Parcelable.Creator<NearestAddress> {
            override fun createFromParcel(source: Parcel): NearestAddress = NearestAddress(source)
            override fun newArray(size: Int): Array<NearestAddress?> = arrayOfNulls(size)
        }
    }
}
