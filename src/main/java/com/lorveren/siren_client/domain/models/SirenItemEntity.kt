/*
 * Converts a playback item's fields to and from an Android Parcel so the object can be passed
 * between components or saved with state. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. CREATOR hands each incoming parcel to
 * that constructor. Nested entities and list elements are written inline through their own
 * writeToParcel, so no class name is stored and each one is rebuilt as the type its field
 * declares.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SirenItemEntity(
    val confirmMinAge: Boolean,
    val duration: Int,
    val episodeName: String,
    val featureFilm: Boolean,
    val linkedTracks: SirenLinkedTracksEntity,
    val authSwitch: SirenAutoSwitchEntity,
    val minAge: Int,
    val paid: Boolean,
    val projectId: Int,
    val projectName: String,
    val seasonName: String,
    val previewStreams: List<SirenStreamEntity>,
    val streams: List<SirenStreamEntity>,
    val thumbnailUrl: String,
    val trackId: Int,
    val previewDuration: SirenPreviewDuration,
    val heartbeatTns: HeartbeatTnsEntity
) : BaseSirenItemEntity(), Parcelable {

    /**
     * Reads values strictly in the order writeToParcel emits them. A boolean arrives as an int
     * where any nonzero value means true, and each string is asserted non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        SirenLinkedTracksEntity.CREATOR.createFromParcel(parcel),
        parcelableCreator<SirenAutoSwitchEntity>().createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        arrayListOf<SirenStreamEntity>().apply {
            // The list length comes first, then that many entries. A written size of 2 makes
            // repeat run twice, and a size of 0 yields an empty list.
            repeat(parcel.readInt()) { add(SirenStreamEntity.CREATOR.createFromParcel(parcel)) }
        },
        arrayListOf<SirenStreamEntity>().apply {
            repeat(parcel.readInt()) { add(SirenStreamEntity.CREATOR.createFromParcel(parcel)) }
        },
        parcel.readString()!!,
        parcel.readInt(),
        SirenPreviewDuration.CREATOR.createFromParcel(parcel),
        parcelableCreator<HeartbeatTnsEntity>().createFromParcel(parcel)
    )

    /**
     * Any field that is added, removed or reordered here must change the same way in the Parcel
     * constructor. The parcel carries no field tags, so a mismatch shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (confirmMinAge) 1 else 0)
        parcel.writeInt(duration)
        parcel.writeString(episodeName)
        parcel.writeInt(if (featureFilm) 1 else 0)
        linkedTracks.writeToParcel(parcel, flags)
        authSwitch.writeToParcel(parcel, flags)
        parcel.writeInt(minAge)
        parcel.writeInt(if (paid) 1 else 0)
        parcel.writeInt(projectId)
        parcel.writeString(projectName)
        parcel.writeString(seasonName)
        parcel.writeInt(previewStreams.size)
        previewStreams.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(streams.size)
        streams.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(trackId)
        previewDuration.writeToParcel(parcel, flags)
        heartbeatTns.writeToParcel(parcel, flags)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenItemEntity> {
        override fun createFromParcel(parcel: Parcel): SirenItemEntity {
            return SirenItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<SirenItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
