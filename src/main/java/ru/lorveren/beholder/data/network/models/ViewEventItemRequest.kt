/*
 * One viewing record, which Gson writes with snake_case keys; createdAt arrives as text already
 * formatted by TimeUtils in the mapping extensions.
 */
package ru.lorveren.beholder.data.network.models

import com.google.gson.annotations.SerializedName

data class ViewEventItemRequest(
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("track_id") val trackId: Long,
    @SerializedName("project_id") val projectId: Long,
    @SerializedName("stop_time") val stopTime: Int,
    @SerializedName("total_time") val totalTime: Int,
)
