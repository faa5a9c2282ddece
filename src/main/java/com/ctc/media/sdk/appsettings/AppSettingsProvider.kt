package com.ctc.media.sdk.appsettings

/**
 * Settings of the host app that the SDK's rules read.
 */
interface AppSettingsProvider {
    /**
     * Length in minutes of the time window that an advert-watched signature is valid for.
     */
    suspend fun getMinuteLimit(): Int
}
