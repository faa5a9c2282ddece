/*
 * Retrofit interface that fetches the mobile version record with one GET.
 */
package com.eltedor.domashniy.data.api.config

import com.eltedor.domashniy.data.dto.expired_version.VersionDto
import retrofit2.http.GET

interface ConfigApi {

    @GET("api/app/version-mobile")
    suspend fun getExpiredVersion(): VersionDto
}
