/*
 * Suspend contract returning a SirenResponse for the given link URL.
 */
package com.lorveren.siren_client.domain.usecase

import com.lorveren.siren_client.domain.models.SirenResponse

interface GetSirenConfigUseCase {
    suspend fun getSirenConfig(linkUrl: String): SirenResponse
}
