/*
 * Turns a CheckTokenDto into a CheckTokenData, putting defaults in place of null fields.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.CheckTokenDto
import com.eltedor.domashniy.feature.authorization.domain.models.CheckTokenData

class CheckTokenMapper : BaseMapper<CheckTokenDto, CheckTokenData> {

    override fun map(model: CheckTokenDto): CheckTokenData {
        // Absent strings become empty, and an absent status becomes StatusResponse.Unknown.
        return CheckTokenData(
            base = model.base ?: "",
            auth = model.auth ?: "",
            status = model.status ?: StatusResponse.Unknown
        )
    }
}
