/*
 * Retrofit interface that loads the user profile, wrapped in BaseResponse, with one parameterless
 * GET.
 */
package com.eltedor.domashniy.data.api.profile

import com.eltedor.domashniy.data.dto.BaseResponse
import com.eltedor.domashniy.data.dto.profile.ProfileDto
import retrofit2.http.GET

interface ProfileApi {

    @GET("api/v1/user/profile")
    suspend fun getProfile(): BaseResponse<ProfileDto>
}
