/*
 * Passes a ready-built RegisterRequest straight to the register endpoint for
 * RegistrationDataSource.
 */
package com.eltedor.domashniy.feature.authorization.data.dataSource

import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.remote.request.RegisterRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RegisterDto
import com.eltedor.domashniy.feature.authorization.domain.dataSource.RegistrationDataSource

class RegistrationDataSourceImpl(
        private val authorizationApi: AuthorizationApi,
) : RegistrationDataSource {

    /**
     * Unlike the other data sources, the caller builds the request object itself, and the full
     * wrapper with its RegisterDto is returned untouched.
     */
    override suspend fun registration(request: RegisterRequest): AccountDataResponse<RegisterDto> {
        return authorizationApi.register(request)
    }
}
