/*
 * Holds a player configuration record decoded from JSON, with nested puid12 and scrobbling
 * objects.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to these names through SerialName; every field accepts null, but with
 * default Json settings each key must still be present.
 */
@Serializable
data class ConfigDto(
    @SerialName("project_id")
    val projectId: Int?,
    val puid12: Puid12Dto?,
    val ref: String?,
    val scrobbling: ScrobblingDto?,
    val sid: String?,
    @SerialName("skin_id")
    val skinId: Int?,
    @SerialName("stat_url")
    val statUrl: String?,
    @SerialName("user_id")
    val userId: String?,
    @SerialName("videofile_id")
    val videofileId: Int?
)
