/*
 * Callable wrapper that forwards a link to the API and returns the unparsed Retrofit response.
 */
package com.lorveren.siren_client.data.dataSource

import com.lorveren.siren_client.data.api.SirenApi
import okhttp3.ResponseBody
import retrofit2.Response

class SirenDataSource(private val api: SirenApi) {

    suspend operator fun invoke(linkUrl: String): Response<ResponseBody> {
        return api.getSirenConfig(linkUrl)
    }
}
