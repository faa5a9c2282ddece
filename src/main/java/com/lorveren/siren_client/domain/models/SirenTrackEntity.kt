/*
 * Carries one track's metadata across Android Parcels. writeToParcel and createFromParcel must
 * handle the eleven fields in the same fixed order. The nested vod entity is written inline at its
 * position rather than as a separately tagged parcelable, so adding, removing or reordering a
 * field means changing both methods together.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenTrackEntity(
	val canonicalUrl: String,
	val caption: String,
	val episode: Int,
	val projectId: Int,
	val season: Int,
	val thumbnail: String,
	val trackHubId: Int,
	val trackId: Int,
	val trackVod: SirenTrackVodEntity,
	val duration: Long,
	val trackType: String
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(canonicalUrl)
		dest.writeString(caption)
		episode.let { dest.writeInt(it) }
		projectId.let { dest.writeInt(it) }
		season.let { dest.writeInt(it) }
		dest.writeString(thumbnail)
		trackHubId.let { dest.writeInt(it) }
		trackId.let { dest.writeInt(it) }
		// The vod entity appends its own fields here, mid-stream, so the reader must parse it at
		// this same position, between trackId and duration.
		trackVod.writeToParcel(dest, flags)
		duration.let { dest.writeLong(it) }
		dest.writeString(trackType)
	}

	companion object CREATOR : Parcelable.Creator<SirenTrackEntity> {
		/**
		 * Each read matches a write in writeToParcel, step for step; a string that comes back null
		 * throws NullPointerException through !!.
		 */
		override fun createFromParcel(parcel: Parcel): SirenTrackEntity {
			return SirenTrackEntity(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readInt(),
				SirenTrackVodEntity.createFromParcel(parcel),
				parcel.readLong(),
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<SirenTrackEntity?> {
			return arrayOfNulls(size)
		}
	}
}
