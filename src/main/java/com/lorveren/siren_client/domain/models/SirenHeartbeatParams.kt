/*
 * Carries one key-value pair through a parcel, writing the key and then the value as strings and
 * reading them back in that order.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenHeartbeatParams(
    val key: String,
    val value: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenHeartbeatParams> {
        override fun createFromParcel(parcel: Parcel): SirenHeartbeatParams {
            // Both reads use !!, so a null string in either slot throws instead of building the
            // object.
            return SirenHeartbeatParams(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SirenHeartbeatParams?> {
            return arrayOfNulls(size)
        }
    }
}
