/*
 * Holds a billing record for serialization; attributes, id and type each decode to null when
 * absent.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.Serializable

@Serializable
data class BillingDto(
    val attributes: AttributesDto? = null,
    val id: Int? = null,
    val type: String? = null
)
