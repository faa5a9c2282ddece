/*
 * Implements the profile repository by passing every call straight to the profile data source.
 */
package com.eltedor.domashniy.data.repository.profile.impl

import com.eltedor.domashniy.data.dataSourceImpl.ProfileDataSource
import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.profile.ProfileDto
import com.eltedor.domashniy.data.repository.profile.ProfileRepository

internal class ProfileRepositoryImpl(
    private val profileDataSource: ProfileDataSource
): ProfileRepository {
    override suspend fun getProfile(): BaseResponse<ProfileDto> {
        // The data source's response, including any error it carries or throws, reaches the caller
        // unchanged.
        return profileDataSource.getProfile()
    }
}
