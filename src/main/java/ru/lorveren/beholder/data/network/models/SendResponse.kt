/*
 * Holds the track_types list nested under send in the config.
 */
package ru.lorveren.beholder.data.network.models

import com.google.gson.annotations.SerializedName

data class SendResponse(
    @SerializedName("track_types") val trackTypes: List<String>?
)
