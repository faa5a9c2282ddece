/*
 * Bundles a config and a playlist into one Parcelable by writing the config's data and then the
 * playlist's into the same parcel, and reading them back in that order.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Объект, содержащий конфигурацию и плейлист
 */
data class SirenDataEntity(
    val config: SirenConfigEntity,
    val playlist: SirenPlaylistEntity
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        config.writeToParcel(parcel, flags)
        playlist.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SirenDataEntity> {
        override fun createFromParcel(parcel: Parcel): SirenDataEntity {
            // Reads the config first and the playlist second, in the same order as writeToParcel;
            // swapping them would misread the parcel.
            return SirenDataEntity(
                parcelableCreator<SirenConfigEntity>().createFromParcel(parcel),
                SirenPlaylistEntity.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SirenDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
