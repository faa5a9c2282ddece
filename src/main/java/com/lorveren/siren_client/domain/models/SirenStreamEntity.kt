/*
 * Describes a stream entry (DRM type, id, URLs, manifest expiry, protocol) and parcels it by hand.
 * Both enums are written by their name and restored with valueOf, so writer and reader must share
 * the same constants.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenStreamEntity(
	val drmType: SirenDrmType,
	val id: Int,
	val lsUrl: String,
	val manifestExpiresAt: Int,
	val protocol: SirenProtocol,
	val url: String,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(drmType.name)
			writeInt(id)
			writeString(lsUrl)
			writeInt(manifestExpiresAt)
			writeString(protocol.name)
			writeString(url)
		}
	}

	@Suppress("unused")
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SirenStreamEntity> = Creator()
	}

	class Creator : Parcelable.Creator<SirenStreamEntity> {
		override fun createFromParcel(parcel: Parcel): SirenStreamEntity {
			// Reads follow the write order. valueOf throws IllegalArgumentException on an unknown
			// name, and !! throws if a string was null.
			return SirenStreamEntity(
				SirenDrmType.valueOf(parcel.readString()!!),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readInt(),
				SirenProtocol.valueOf(parcel.readString()!!),
				parcel.readString()!!,
			)
		}

		override fun newArray(size: Int): Array<SirenStreamEntity?> {
			return arrayOfNulls(size)
		}
	}
}
