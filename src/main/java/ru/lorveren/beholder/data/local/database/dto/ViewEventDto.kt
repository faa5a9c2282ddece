/*
 * Defines the Room row for one view event, keyed by track_id, and makes it Parcelable so it can be
 * written to a Parcel and rebuilt from it.
 */
package ru.lorveren.beholder.data.local.database.dto

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event")
data class ViewEventDto(

    @PrimaryKey
    @ColumnInfo(name = "track_id")
    val trackId: Long,

    @ColumnInfo(name = "created_at")
    val createdAt: Long,

    @ColumnInfo(name = "project_id")
    val projectId: Long,

    @ColumnInfo(name = "stop_time")
    val stopTime: Int,

    @ColumnInfo(name = "total_time")
    val totalTime: Int,

    @ColumnInfo(name = "track_type")
    val trackType: String,

    @ColumnInfo(name = "is_hide", defaultValue = "0")
    val isHide: Boolean

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel keeps no field names, so this write order must match the read order in
     * createFromParcel exactly; isHide goes as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(trackId)
            writeLong(createdAt)
            writeLong(projectId)
            writeInt(stopTime)
            writeInt(totalTime)
            writeString(trackType)
            writeInt(if (isHide) 1 else 0)
        }
    }

    /**
     * Android finds the creator through a static field named CREATOR, which a companion object of
     * that name provides.
     */
    companion object CREATOR : Parcelable.Creator<ViewEventDto> {
        override fun createFromParcel(parcel: Parcel): ViewEventDto {
            // The !! cannot fail on data from writeToParcel, because trackType is non-null there.
            return ViewEventDto(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ViewEventDto?> {
            return arrayOfNulls(size)
        }
    }

}
