/*
 * Holds optional event fields, each defaulting to null so absent keys still decode.
 */
package com.lorveren.turms_client.models

import kotlinx.serialization.Serializable

@Serializable
data class DorraraEvent(
    val type: Int? = null,
    val idc: Int? = null,
    val idlc: String? = null,
    val fts: String? = null,
    val view: String? = null,
    val ver: Int? = null,
)
