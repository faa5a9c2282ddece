/*
 * Packs two neighbouring track entities, next and then previous, into a Parcel. CREATOR and the
 * Parcel constructor rebuild them in the same order, each through its own creator.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenLinkedTracksEntity(
    val next: SirenTrackEntity,
    val previous: SirenTrackEntity
) : Parcelable {

    constructor(parcel: Parcel) : this(
        SirenTrackEntity.CREATOR.createFromParcel(parcel),
        SirenTrackEntity.CREATOR.createFromParcel(parcel)
    )

    /**
     * If these two calls were swapped without the same change in the constructor, next and
     * previous would come back exchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        next.writeToParcel(parcel, flags)
        previous.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenLinkedTracksEntity> {
        override fun createFromParcel(parcel: Parcel): SirenLinkedTracksEntity {
            return SirenLinkedTracksEntity(parcel)
        }

        override fun newArray(size: Int): Array<SirenLinkedTracksEntity?> {
            return arrayOfNulls(size)
        }
    }
}
