/*
 * Turns a LoginDto into LoginData, replacing each absent field with a default value.
 */
package com.eltedor.domashniy.feature.authorization.data.mappers

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.LoginDto
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData

class LoginMapper : BaseMapper<LoginDto, LoginData> {

    override fun map(model: LoginDto): LoginData {
        // A missing userId becomes 0 and missing tokens become empty strings, so the result never
        // holds null.
        return LoginData(
            userId = model.userId ?: 0,
            authToken = model.authToken ?: "",
            authRefreshToken = model.authRefreshToken ?: ""
        )
    }
}
