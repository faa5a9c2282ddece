/*
 * Holds a hostname, a list of mandatory points, a period and a service id, and parcels them by
 * hand. writeToParcel writes the fields in declaration order, with the list as a count followed by
 * each int. Creator must read them back in exactly that sequence.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcel
import android.os.Parcelable

data class SirenScrobblingEntity(
	val hostname: String,
	val mandatoryPoints: List<Int>,
	val period: Int,
	val serviceId: String,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(hostname)
			writeInt(mandatoryPoints.size)
			mandatoryPoints.forEach { point ->
				writeInt(point)
			}
			writeInt(period)
			writeString(serviceId)
		}
	}

	@Suppress("unused")
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SirenScrobblingEntity> = Creator()
	}

	class Creator : Parcelable.Creator<SirenScrobblingEntity> {
		override fun createFromParcel(parcel: Parcel): SirenScrobblingEntity {
			// The non-null assertion throws if the parcel held a null string here.
			val hostname = parcel.readString()!!
			// Points are written as a size prefix followed by the values
			val size = parcel.readInt()
			// The list is presized from the count. A negative count makes this constructor throw.
			val mandatoryPoints = ArrayList<Int>(size)
			repeat(size) {
				mandatoryPoints.add(parcel.readInt())
			}
			val period = parcel.readInt()
			val serviceId = parcel.readString()!!
			return SirenScrobblingEntity(hostname, mandatoryPoints, period, serviceId)
		}

		override fun newArray(size: Int): Array<SirenScrobblingEntity?> {
			return arrayOfNulls(size)
		}
	}
}
