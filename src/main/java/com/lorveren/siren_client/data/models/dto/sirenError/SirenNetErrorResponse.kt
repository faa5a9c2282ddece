/*
 * Serializable error envelope holding a list of error items, typed as a BaseSirenResponse.
 */
package com.lorveren.siren_client.data.models.dto.sirenError

import com.lorveren.siren_client.data.models.dto.BaseSirenResponse
import kotlinx.serialization.Serializable

@Serializable
data class SirenNetErrorResponse(
    val errors: List<SirenNetErrorItemDto>,
) : BaseSirenResponse
