/*
 * Holds a host name and query parameters and flattens them into a Parcel as the host, then an
 * entry count, then alternating keys and values. createFromParcel reads them back in that same
 * order.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenTrackVodEntity(
	val hostname: String,
	val queryParams: Map<String, String>
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(hostname)
		// The count lets the reader know how many pairs follow. An empty map writes 0 and no
		// pairs, and pairs follow the map's iteration order.
		dest.writeInt(queryParams.size)
		queryParams.forEach { (key, value) ->
			dest.writeString(key)
			dest.writeString(value)
		}
	}

	companion object CREATOR : Parcelable.Creator<SirenTrackVodEntity> {

		override fun createFromParcel(parcel: Parcel): SirenTrackVodEntity {
			return SirenTrackVodEntity(
				parcel.readString()!!,
				// entry count followed by key/value pairs, stored as read
				with(mutableMapOf<String?, String?>()) {
					(0 until parcel.readInt()).forEach { _ -> this[parcel.readString()] = parcel.readString() }
					@Suppress("UNCHECKED_CAST")
					this as Map<String, String>
				}
			)
		}

		override fun newArray(size: Int): Array<SirenTrackVodEntity?> {
			return arrayOfNulls(size)
		}
	}

}
