/*
 * Wraps one key/value string pair as a Parcelable, written as the key and then the value.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class TnsParamEntity(val key: String, val value: String) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(key)
		dest.writeString(value)
	}

	companion object CREATOR : Parcelable.Creator<TnsParamEntity> {
		/**
		 * Reads in write order, key first; if either string comes back null, the !! throws
		 * NullPointerException.
		 */
		override fun createFromParcel(parcel: Parcel) =
			TnsParamEntity(
				key = parcel.readString()!!,
				value = parcel.readString()!!
			)

		override fun newArray(size: Int): Array<TnsParamEntity?> {
			return arrayOfNulls(size)
		}

	}
}
