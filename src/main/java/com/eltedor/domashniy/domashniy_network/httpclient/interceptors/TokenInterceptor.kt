package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import com.eltedor.domashniy.auth_service.AuthorizationService
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor that adds the Authorization header with a Bearer token to the outgoing HTTP requests.
 *
 * @param authorizationService The service responsible for providing the authorization token.
 */
class TokenInterceptor(
    private val authorizationService: AuthorizationService,
) : Interceptor {

    /**
     * Intercepts the request and adds the Authorization header if a token is available.
     *
     * @param chain The Interceptor.Chain to proceed with the request.
     * @return The response from the server.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Null, empty or whitespace-only tokens count as absent.
        val token: String? = authorizationService.token.takeIf {
            !it.isNullOrBlank()
        }

        val builder: Request.Builder = request.newBuilder().apply {
            // Without a token, the request is sent unchanged, keeping any Authorization header it
            // already had. With a token, header() replaces that header.
            if (token != null) {
                header(TOKEN_HEADER_PREFIX, "$BEARER_PREFIX $token")
            }
        }

        return chain.proceed(builder.build())
    }

    companion object {
        private const val TOKEN_HEADER_PREFIX = "Authorization"
        private const val BEARER_PREFIX = "Bearer"
    }
}
