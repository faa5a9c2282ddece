/*
 * Turns a RefreshTokenDto into RefreshTokenData, replacing each absent token with an empty string.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RefreshTokenDto
import com.eltedor.domashniy.feature.authorization.domain.models.RefreshTokenData

class RefreshTokenMapper : BaseMapper<RefreshTokenDto, RefreshTokenData> {

    override fun map(model: RefreshTokenDto): RefreshTokenData {
        // Each token defaults on its own, so a response carrying only some tokens yields a mix of
        // real and empty values.
        return RefreshTokenData(
            authToken = model.authToken ?: "",
            authRefreshToken = model.authRefreshToken ?: "",
            nessieToken = model.nessieToken ?: ""
        )
    }
}
