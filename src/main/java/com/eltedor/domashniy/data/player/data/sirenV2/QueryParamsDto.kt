/*
 * Holds optional string query parameters that kotlinx.serialization maps to and from keys,
 * renaming the camelCase properties to snake_case names such as ad_app_id and user_token.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QueryParamsDto(
    @SerialName("ad_app_id")
    val adAppId: String?,
    @SerialName("ad_query")
    val adQuery: String?,
    val p2p: String?,
    @SerialName("pak_partner_id")
    val pakPartnerId: String?,
    @SerialName("pak_track_id")
    val pakTrackId: String?,
    val pf: String?,
    val pt: String?,
    val sign: String?,
    @SerialName("user_token")
    val userToken: String?
)
