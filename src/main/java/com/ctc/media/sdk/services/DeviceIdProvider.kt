package com.ctc.media.sdk.services

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.provider.Settings

/**
 * The device's Android id, which the telemetry names the device by.
 */
class DeviceIdProvider(
    private val contentResolver: ContentResolver,
) {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}
