/*
 * Serializable settings holding mandatory points, a hostname, a period and a nullable service id,
 * mapped to snake_case keys.
 */
package com.eltedor.domashniy.data.player.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BeholderData(
    @SerialName("mandatory_points") val mandatoryPoints: List<Int>,
    val hostname: String,
    val period: Int,
    @SerialName("service_id") val serviceId: Long?,
)
