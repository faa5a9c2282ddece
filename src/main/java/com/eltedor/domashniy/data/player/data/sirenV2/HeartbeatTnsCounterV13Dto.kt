/*
 * Serializable link plus a list of string-to-string parameter maps; both fields are nullable.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatTnsCounterV13Dto(
    val link: String?,
    val params: List<Map<String,String>>?,
)
