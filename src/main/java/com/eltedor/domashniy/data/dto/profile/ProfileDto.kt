/*
 * Serializable profile data; billing and nessie both default to null when absent.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class ProfileDto(
    val billing: List<BillingDto>? = null,
    val nessie: NessieDto? = null
)
