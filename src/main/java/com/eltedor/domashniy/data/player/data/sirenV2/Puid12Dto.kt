/*
 * Serializable pair of nullable integers, embed and site, with no default values declared.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class Puid12Dto(
    val embed: Int?,
    val site: Int?
)
