/*
 * Serializable holder of optional fields, each defaulting to null so absent keys still decode.
 */
package com.lorveren.turms_client.models

import kotlinx.serialization.Serializable

@Serializable
data class DorraraConfiguration(
    val cid: String? = null,
    val tms: String? = null,
    val hid: String? = null,
    val uid: String? = null,
    val uidc: Int? = null
)
