/*
 * Fetches the expired version from ConfigApi and wraps it in VersionDataImpl; errors become
 * CoroutineResult.Failure, while cancellation is rethrown so the coroutine stops normally.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import com.eltedor.domashniy.data.api.config.ConfigApi
import com.eltedor.domashniy.domain.interactors.config.ConfigInteractor
import com.eltedor.domashniy.domain.interactors.config.VersionData
import com.eltedor.domashniy.kotlinutils.CoroutineResult

import java.util.concurrent.CancellationException

class ConfigInteractorImpl(
    private val configApi: ConfigApi,
) : ConfigInteractor {

    override suspend operator fun invoke(): CoroutineResult<VersionData> {
        return try {
            val data: VersionData = VersionDataImpl(
             expiredVersion = configApi.getExpiredVersion().version
            )
            CoroutineResult.Success(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
    }

    /**
     * Concrete VersionData holding only the version string read from the config response, nothing
     * else from it.
     */
    data class VersionDataImpl(
        override val expiredVersion: String
    ) : VersionData
}
