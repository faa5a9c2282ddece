/*
 * Coroutine client that fetches settings for a configured base URL and platform, and wraps each
 * outcome in Result instead of throwing. Builder collects url and platform, and build() rejects
 * empty ones; the private constructor means a client can only be made through build(). Each call
 * moves the blocking repository call to Dispatchers.IO. getSettingByKey then converts the raw
 * string value according to its ValueType.
 */
package ru.lorveren.riddler.presentation

import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.lorveren.riddler.data.NetworkRepositoryImpl
import ru.lorveren.riddler.domain.NetworkRepository
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.domain.model.SettingsData
import ru.lorveren.riddler.domain.model.ValueType

class RiddlerClient private constructor(private val builder: Builder) : RiddlerContract {

    /**
     * Created on first use, so building the client opens no HTTP client.
     */
    private val networkClient: NetworkRepository by lazy { NetworkRepositoryImpl() }

    override suspend fun getSettings(): Result<SettingsData> {
        // The blocking call runs on the IO dispatcher, whichever dispatcher the caller is on.
        return withContext(Dispatchers.IO) { try {
            val data = networkClient.fetchData(builder.url, builder.platform)
            Result.Success(data)
        } catch (e: Exception) {
            Result.Failure(e)
        } }
    }

    /**
     * The casts to T are unchecked, so a mismatched classOfT only fails where the caller uses the
     * value, outside this try.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun <T> getSettingByKey(
        key: String,
        classOfT: Class<T>
    ): Result<T> {
        return withContext(Dispatchers.IO) { try {
            val data = networkClient
                .fetchDataByKey(builder.url, key, builder.platform)
                .data
            when (data.valueType) {
                ValueType.STRING -> {
                    Result.Success(data.value as T)
                }

                ValueType.NUMBER -> {
                    // Non-numeric text yields a Success holding null: "12a" gives null, while "12"
                    // gives 12L.
                    Result.Success(data.value.toLongOrNull() as T)
                }

                ValueType.BOOL -> {
                    // Only exactly "true" or "false" parse, so "TRUE" gives Success(null).
                    Result.Success(data.value.toBooleanStrictOrNull() as T)
                }

                ValueType.JSON -> {
                    val gson = Gson()
                    // Only this branch uses classOfT; malformed JSON throws here and is returned
                    // as a Failure by the catch below.
                    Result.Success(gson.fromJson(data.value, classOfT))
                }

                ValueType.UNKNOWN -> {
                    SentryLogcatAdapter.e(
                        TAG,
                        "Network ValueType is not as expected"
                    )
                    Result.Failure(IllegalArgumentException("Unknown value type"))
                }
            }
        } catch (e: Exception) {
            Result.Failure(e)
        } }
    }

    data class Builder(
        internal var url: String = "",
        internal var platform: String = "",
    ) {
        fun setUrl(url: String) = apply { this.url = url }

        fun setPlatform(platform: String) = apply { this.platform = platform }

        fun build(): RiddlerClient {
            require(url.isNotEmpty()) { "URL must be set" }
            require(platform.isNotEmpty()) { "Platform must be set" }
            return RiddlerClient(this)
        }
    }

    private companion object {
        const val TAG = "RiddlerHttpClient"
    }
}
