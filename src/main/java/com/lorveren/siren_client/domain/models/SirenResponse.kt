/*
 * A closed set of result variants: data with an ads string, a wrapped Throwable, data in
 * SirenErrorItem, or a SirenNetErrorEntity. A when over it needs no else branch.
 */
package com.lorveren.siren_client.domain.models

import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenNetErrorEntity

sealed interface SirenResponse {
    data class Success(
        val data: SirenDataEntity,
        val adsResponse: String,
    ) : SirenResponse

    data class Error(
        val error: Throwable,
    ) : SirenResponse

    data class SirenErrorItem(
        val data: SirenDataEntity,
    ) : SirenResponse

    data class SirenNetError(
        val data: SirenNetErrorEntity,
    ) : SirenResponse
}
