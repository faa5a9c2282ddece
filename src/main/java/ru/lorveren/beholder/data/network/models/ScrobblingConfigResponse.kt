/*
 * Top-level wrapper returned by getSettings; its data key may be missing.
 */
package ru.lorveren.beholder.data.network.models

import com.google.gson.annotations.SerializedName

data class ScrobblingConfigResponse(
    @SerializedName("data") val data: DataResponse?
)
