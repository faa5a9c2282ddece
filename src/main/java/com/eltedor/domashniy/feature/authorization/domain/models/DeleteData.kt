/*
 * Immutable pair of a result string and its StatusResponse.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

import com.eltedor.domashniy.data.dto.StatusResponse

data class DeleteData(
    val result: String,
    val status: StatusResponse
)
