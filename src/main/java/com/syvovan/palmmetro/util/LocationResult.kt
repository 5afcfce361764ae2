/*
 * An immutable location fix holding city id, city code and name, coordinates, altitude, accuracy,
 * speed and angle. It implements Parcelable so it can be written to and rebuilt from an Android
 * Parcel. The parcel constructor and writeToParcel have to keep the same field order.
 */
package com.syvovan.palmmetro.util

import android.os.Parcel
import android.os.Parcelable

data class LocationResult(
    val cityId: Int = 0,
    val latitude: Double,
    val longitude: Double,
    val cityCode: String,
    val city: String = "",
    val altitude: Double = 0.0,
    val accuracy: Float = 0f,
    val speed: Float = 0f,
    val angle: Float = 0f
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. A null string becomes "", so a
     * rebuilt result never has a null cityCode or city.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readDouble(),
        source.readDouble(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readDouble(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat()
    )

    /**
     * Must mirror the constructor above. Changing the order on one side only would shift every
     * later read to the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cityId)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(cityCode)
        dest.writeString(city)
        dest.writeDouble(altitude)
        dest.writeFloat(accuracy)
        dest.writeFloat(speed)
        dest.writeFloat(angle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationResult> = object : Parcelable.Creator<LocationResult> {
            override fun createFromParcel(source: Parcel): LocationResult {
                return LocationResult(source)
            }

            override fun newArray(size: Int): Array<LocationResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
