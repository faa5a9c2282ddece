/*
 * Decodes a JSON object with hostname, period, mandatory points and service id; every field
 * accepts null.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScrobblingDto(
    val hostname: String?,
    @SerialName("mandatory_points")
    val mandatoryPoints: List<Int>?,
    val period: Int?,
    @SerialName("service_id")
    val serviceId: Long?
)
