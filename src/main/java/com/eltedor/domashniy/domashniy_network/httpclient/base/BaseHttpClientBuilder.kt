package com.eltedor.domashniy.domashniy_network.httpclient.base

import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.AppExceptionInterceptor
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.HttpLogger
import com.eltedor.domashniy.domashniy_network.httpclient.interceptors.RetryInterceptor
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * Abstract base class for building an OkHttp client with customizable configurations.
 *
 * @param T The type of the builder extending [BaseHttpClientBuilder].
 */
abstract class BaseHttpClientBuilder<T : BaseHttpClientBuilder<T>> {

    private var timeout: Long = TIMEOUT_IN_SECONDS
    private var cache: Cache? = null
    private var enableLogging: Boolean = true
    private var enableRetryOnServiceUnavailable: Boolean = true
    /**
     * Kept in insertion order and added after the built-in interceptors.
     */
    private val interceptors: MutableList<Interceptor> = mutableListOf()
    private var tokenAuthenticator: Authenticator? = null

    /**
     * Creates a logging interceptor if logging is enabled.
     */
    private fun getLoggingInterceptor() = if (enableLogging) {
        // Authorization values are masked. BODY level writes full request and response bodies to
        // the log.
        HttpLoggingInterceptor(HttpLogger)
            .apply { redactHeader(HEADER_AUTHORIZATION) }
            .setLevel(HttpLoggingInterceptor.Level.BODY)
    } else null

    /**
     * Creates a retry interceptor if retry is enabled for HTTP 503 Service Unavailable.
     */
    private fun getRetryInterceptor() = if (enableRetryOnServiceUnavailable) {
        RetryInterceptor()
    } else null

    /**
     * Sets the timeout duration in seconds.
     * @param timeoutInSeconds The timeout time in seconds.
     */
    fun setTimeout(timeoutInSeconds: Long): T = self().apply { timeout = timeoutInSeconds }

    /**
     * Enables or disables logging for HTTP requests and responses.
     * @param isEnabled Whether logging is enabled or not.
     */
    fun setLoggingEnable(isEnabled: Boolean): T = self().apply { enableLogging = isEnabled }

    /**
     * Sets the cache for the client.
     * @param cache The cache to be used for caching HTTP responses.
     */
    fun enableCache(cache: Cache): T = self().apply { this.cache = cache }

    /**
     * Enables or disables retry on HTTP 503 Service Unavailable.
     * @param isEnabled Whether retry is enabled or not.
     */
    fun enableRetryOnServiceUnavailable(isEnabled: Boolean): T =
        self().apply { enableRetryOnServiceUnavailable = isEnabled }

    /**
     * Adds a custom interceptor to the client.
     * @param interceptor The interceptor to add.
     */
    fun addInterceptor(interceptor: Interceptor): T = self().apply { interceptors.add(interceptor) }

    /**
     * Sets a custom authenticator for handling authentication.
     * @param authenticator The custom authenticator.
     */
    fun setAuthenticator(authenticator: Authenticator): T =
        self().apply { this.tokenAuthenticator = authenticator }

    /**
     * Subclasses return themselves, so the chained setters keep the concrete builder type.
     */
    protected abstract fun self(): T

    /**
     * Application interceptors run in insertion order: AppExceptionInterceptor first, then retry,
     * logging, and last the custom ones. Each retried attempt passes through logging. Requests are
     * logged before the custom interceptors change them.
     */
    protected open fun create(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .apply {
                // Set only when supplied; otherwise OkHttp keeps its default authenticator.
                tokenAuthenticator?.let { authenticator(it) }
                // One value drives the read, connect and write timeouts; the default is 30
                // seconds.
                readTimeout(timeout, TimeUnit.SECONDS)
                connectTimeout(timeout, TimeUnit.SECONDS)
                writeTimeout(timeout, TimeUnit.SECONDS)
                cache?.let { cache(it) }
            }
            .addInterceptor(AppExceptionInterceptor())
            .addInterceptor(getRetryInterceptor())
            .addInterceptor(getLoggingInterceptor())
            .addInterceptors(interceptors)
    }

    /**
     * This overload accepts null, so disabled features can be passed straight into the chain. The
     * inner call resolves to OkHttp's member function, because members win over extensions, so it
     * does not recurse.
     */
    private fun OkHttpClient.Builder.addInterceptor(interceptor: Interceptor?)
            : OkHttpClient.Builder = apply {
        interceptor?.let { addInterceptor(interceptor) }
    }

    private fun OkHttpClient.Builder.addInterceptors(interceptors: List<Interceptor>)
            : OkHttpClient.Builder = apply {
        interceptors.forEach { addInterceptor(it) }
    }

    /**
     * Builds the OkHttpClient instance with the configured settings.
     * @return The configured [OkHttpClient] instance.
     */
    fun build(): OkHttpClient = create().build()

    companion object {
        private const val TIMEOUT_IN_SECONDS = 30L
        private const val HEADER_AUTHORIZATION = "Authorization"
    }
}
