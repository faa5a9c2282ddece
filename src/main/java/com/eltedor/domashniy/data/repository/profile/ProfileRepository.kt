/*
 * Declares the suspend call that fetches the user profile wrapped in a base response.
 */
package com.eltedor.domashniy.data.repository.profile

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.profile.ProfileDto

internal interface ProfileRepository {
    suspend fun getProfile(): BaseResponse<ProfileDto>
}
