/*
 * Carries a from/to integer pair across a Parcel: writeToParcel writes it and Creator rebuilds it.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenPreviewDuration(
	val from: Int,
	val to: Int,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeInt(from)
			writeInt(to)
		}
	}

	@Suppress("unused")
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SirenPreviewDuration> = Creator()
	}

	class Creator : Parcelable.Creator<SirenPreviewDuration> {
		override fun createFromParcel(parcel: Parcel): SirenPreviewDuration {
			// Kotlin evaluates arguments left to right, so the first int read becomes from, which
			// matches the write order.
			return SirenPreviewDuration(parcel.readInt(), parcel.readInt())
		}

		override fun newArray(size: Int): Array<SirenPreviewDuration?> {
			return arrayOfNulls(size)
		}
	}
}
