/*
 * Keeps which server environment the SDK talks to and publishes it as a StateFlow. The starting
 * value is read once from private preferences when the manager is built. chooseEnv writes the enum
 * name first and only then updates the flow. A stored name that matches no entry falls back to
 * Prod, the same as no stored name.
 */
package com.ctc.media.sdk

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The SDK server environment. The choice is kept in the SDK's preferences, so it survives a
 * restart; Prod is used until another one is chosen.
 */
class EnvironmentManager(context: Context) {

    /**
     * Each environment pairs the SDK server base URL with the remote settings service URL. The
     * constant's name is what gets stored, so renaming a constant makes saved choices fall back to
     * Prod.
     */
    enum class SdkEnvironment(val baseUrl: String, val pixusUrl: String) {
        Prod("https://prod.stories.example/", "https://prod.app.example/riddler"),
        PreProd("https://preprod.stories.example/", "https://preprod.app.example/riddler"),
        Stage("https://stage.stories.example/", "https://stage.app.example/riddler"),
    }

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private val _currentEnv = MutableStateFlow(
        preferences.getString(KEY_ENVIRONMENT, null)
            ?.let { name -> SdkEnvironment.entries.firstOrNull { it.name == name } }
            ?: SdkEnvironment.Prod
    )
    val currentEnv: StateFlow<SdkEnvironment> = _currentEnv.asStateFlow()

    suspend fun chooseEnv(env: SdkEnvironment) {
        withContext(Dispatchers.IO) {
            // commit blocks until the write is done, which is why it runs on the IO dispatcher.
            preferences.edit().putString(KEY_ENVIRONMENT, env.name).commit()
        }
        // The flow changes only after the write call has returned, so collectors never see an
        // environment that was not written first.
        _currentEnv.value = env
    }

    private companion object {
        const val PREFERENCES = "com.ctc.media.sdk.environment"
        const val KEY_ENVIRONMENT = "environment"
    }
}
