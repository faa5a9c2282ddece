/*
 * Turns an OauthDto into OauthData, replacing every absent field with an empty string.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.OauthDto
import com.eltedor.domashniy.feature.authorization.domain.models.OauthData

class OauthMapper : BaseMapper<OauthDto, OauthData> {

    override fun map(model: OauthDto): OauthData {
        // Here userId defaults to an empty string, unlike the numeric 0 used by LoginMapper and
        // UserMapper, so the two mappers signal a missing id differently.
        return OauthData(
            message = model.message ?: "",
            response = model.response ?: "",
            rememberToken = model.rememberToken ?: "",
            userId = model.userId ?: "",
            authToken = model.authToken ?: "",
            authRefreshToken = model.authRefreshToken ?: ""
        )
    }
}
