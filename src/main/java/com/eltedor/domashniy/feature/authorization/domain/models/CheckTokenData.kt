/*
 * Immutable holder pairing two strings, base and auth, with a StatusResponse.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

import com.eltedor.domashniy.data.dto.StatusResponse

data class CheckTokenData(
    val base: String,
    val auth: String,
    val status: StatusResponse
)
