/*
 * Wraps a list of network error items as a Siren response and parcels it as an item count followed
 * by each item written inline. The Parcel constructor reads the count, then rebuilds that many
 * items through the item type's creator obtained by parcelableCreator.
 */
package com.lorveren.siren_client.domain.models.sirenErrorEntity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.lorveren.siren_client.data.models.dto.BaseSirenResponse

data class SirenNetErrorEntity(
    val errors: List<SirenNetErrorItemEntity>,
) : BaseSirenResponse, Parcelable {
    constructor(parcel: Parcel) : this(mutableListOf<SirenNetErrorItemEntity>().apply {
        repeat(parcel.readInt()) {
            add(parcelableCreator<SirenNetErrorItemEntity>().createFromParcel(parcel))
        }
    })

    /**
     * An empty list writes only 0, which reads back as an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errors.size)
        errors.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenNetErrorEntity> {
        override fun createFromParcel(parcel: Parcel): SirenNetErrorEntity {
            return SirenNetErrorEntity(parcel)
        }

        override fun newArray(size: Int): Array<SirenNetErrorEntity?> {
            return arrayOfNulls(size)
        }
    }
}
