/*
 * Gson model of the config payload; every field is nullable, since Gson leaves absent keys null.
 */
package ru.lorveren.beholder.data.network.models

import com.google.gson.annotations.SerializedName

data class DataResponse(
    @SerializedName("period") val period: Int?,
    @SerializedName("mandatory_points") val mandatoryPoints: List<Int>?,
    @SerializedName("send") val send: SendResponse?
)
