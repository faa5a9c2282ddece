/*
 * Carries a numeric error code with a title and details through a Parcel. The Parcel constructor
 * reads the fields back in the same order that writeToParcel writes them: code, then title, then
 * details.
 */
package com.lorveren.siren_client.domain.models.sirenErrorEntity

import android.os.Parcel
import android.os.Parcelable

data class SirenCodedErrorEntity(
    val code: Int,
    val title: String,
    val details: String,
) :
    Parcelable {
    /**
     * A null string in the parcel makes the !! throw NullPointerException. Any reordering here
     * must be matched in writeToParcel, or title and details swap or misread.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(title)
        parcel.writeString(details)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it, and other entities call
     * createFromParcel directly to read nested errors.
     */
    companion object CREATOR : Parcelable.Creator<SirenCodedErrorEntity> {
        override fun createFromParcel(parcel: Parcel): SirenCodedErrorEntity {
            return SirenCodedErrorEntity(
                parcel
            )
        }

        override fun newArray(size: Int): Array<SirenCodedErrorEntity?> {
            return arrayOfNulls(size)
        }
    }
}
