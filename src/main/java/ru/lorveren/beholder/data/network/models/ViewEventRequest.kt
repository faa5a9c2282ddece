/*
 * Body of the video-bookmarks POST; overwrite is sent as a string value.
 */
package ru.lorveren.beholder.data.network.models

import com.google.gson.annotations.SerializedName

data class ViewEventRequest(
    @SerializedName("items") val items: List<ViewEventItemRequest>,
    @SerializedName("overwrite") val overwriteString: String
)
