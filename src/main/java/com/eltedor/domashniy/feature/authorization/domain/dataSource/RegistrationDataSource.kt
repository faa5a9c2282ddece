/*
 * Declares one suspending registration call that sends a whole RegisterRequest and gets a
 * RegisterDto wrapped in AccountDataResponse, like login and token refresh.
 */
package com.eltedor.domashniy.feature.authorization.domain.dataSource

import com.eltedor.domashniy.feature.authorization.data.remote.request.RegisterRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RegisterDto

interface RegistrationDataSource {

    suspend fun registration(
        request: RegisterRequest
    ): AccountDataResponse<RegisterDto>
}
