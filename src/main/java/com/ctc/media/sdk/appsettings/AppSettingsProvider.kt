package com.ctc.media.sdk.appsettings

/**
 * Settings of the host app that the SDK's rules read.
 */
interface AppSettingsProvider {
    /**
     * Length in minutes of the time window that an advert-watched signature is valid for.
     */
    suspend fun getMinuteLimit(): Int

    /**
     * How many adverts a user may watch for coins in one such time window.
     */
    suspend fun getAdvertLimit(): Int
}
