/*
 * Loads the profile through ProfileApi in a single suspending call and returns the wrapped
 * response unchanged.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.profile.ProfileApi
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.profile.ProfileDto

class ProfileDataSource(
    private val api : ProfileApi
) {
    suspend fun getProfile(): BaseResponse<ProfileDto> =
        api.getProfile()
}
