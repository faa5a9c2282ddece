/*
 * Parcels a playlist as an item count followed by each item written with writeParcelable.
 * writeParcelable stores the item's class name, so a list that mixes subclasses of
 * BaseSirenItemEntity comes back with each item as its own type.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenPlaylistEntity(
    val items: List<BaseSirenItemEntity>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        arrayListOf<BaseSirenItemEntity>().apply {
            // The stored class name is resolved through this class's class loader. A count of 0
            // leaves the list empty.
            repeat(parcel.readInt()) { add(parcel.readParcelable(SirenPlaylistEntity::class.java.classLoader)!!) }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenPlaylistEntity> {
        override fun createFromParcel(parcel: Parcel): SirenPlaylistEntity {
            return SirenPlaylistEntity(parcel)
        }

        override fun newArray(size: Int): Array<SirenPlaylistEntity?> {
            return arrayOfNulls(size)
        }
    }
}
