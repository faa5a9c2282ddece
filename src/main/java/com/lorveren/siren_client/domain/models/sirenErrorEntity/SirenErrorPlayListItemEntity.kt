/*
 * Holds a failed playback item, with its error message, code, list of coded errors and the track's
 * metadata, and moves it through a Parcel by hand. writeToParcel emits every field in declaration
 * order, and nested entities write themselves inline into the same parcel. The Parcel constructor
 * reads them back in exactly that order, so the two must always change together. Lists are stored
 * as a count followed by each element, and booleans as 1 or 0.
 */
package com.lorveren.siren_client.domain.models.sirenErrorEntity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.lorveren.siren_client.domain.models.BaseSirenItemEntity
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenLinkedTracksEntity
import com.lorveren.siren_client.domain.models.SirenPreviewDuration
import com.lorveren.siren_client.domain.models.SirenStreamEntity

data class SirenErrorPlayListItemEntity(
    val error: String,
    val errorCode: Int,
    val errors: List<SirenCodedErrorEntity>,
    val confirmMinAge: Boolean,
    val duration: Int,
    val episodeName: String,
    val featureFilm: Boolean,
    val linkedTracks: SirenLinkedTracksEntity,
    val minAge: Int,
    val paid: Boolean,
    val projectId: Int,
    val projectName: String,
    val seasonName: String,
    val previewStreams: List<SirenStreamEntity>,
    val thumbnailUrl: String,
    val trackId: Int,
    val previewDuration: SirenPreviewDuration,
    val autoSwitchEntity: SirenAutoSwitchEntity,
    ) : BaseSirenItemEntity(), Parcelable {
    /**
     * A mismatch in order or type between these reads and writeToParcel shifts every later read,
     * so fields come back wrong or reading fails.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        mutableListOf<SirenCodedErrorEntity>().apply {
            // The count comes first. For example, a stored 2 reads two coded errors back to back,
            // and 0 yields an empty list.
            repeat(parcel.readInt()) {
                this.add(SirenCodedErrorEntity.createFromParcel(parcel))
            }
        },
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        SirenLinkedTracksEntity.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<SirenStreamEntity>().apply {
            // Preview streams use the same count-then-items layout as errors.
            repeat(parcel.readInt()) {
                this.add(SirenStreamEntity.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!,
        parcel.readInt(),
        SirenPreviewDuration.CREATOR.createFromParcel(parcel),
        parcelableCreator<SirenAutoSwitchEntity>().createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(error)
        parcel.writeInt(errorCode)
        parcel.writeInt(errors.size)
        errors.forEach { it.writeToParcel(parcel, flags) }
        // True is written as 1 and false as 0. The reader treats any nonzero int as true.
        parcel.writeInt(if (confirmMinAge) 1 else 0)
        parcel.writeInt(duration)
        parcel.writeString(episodeName)
        parcel.writeInt(if (featureFilm) 1 else 0)
        // Nested entities write into this same parcel with the given flags, so each nested reader
        // must consume exactly what it wrote.
        linkedTracks.writeToParcel(parcel, flags)
        parcel.writeInt(minAge)
        parcel.writeInt(if (paid) 1 else 0)
        parcel.writeInt(projectId)
        parcel.writeString(projectName)
        parcel.writeString(seasonName)
        parcel.writeInt(previewStreams.size)
        previewStreams.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(trackId)
        previewDuration.writeToParcel(parcel, flags)
        // This is written last and read back last through parcelableCreator, which obtains that
        // class's own creator.
        autoSwitchEntity.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenErrorPlayListItemEntity> {
        override fun createFromParcel(parcel: Parcel): SirenErrorPlayListItemEntity {
            return SirenErrorPlayListItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<SirenErrorPlayListItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
