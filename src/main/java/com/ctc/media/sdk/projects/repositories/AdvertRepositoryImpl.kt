/*
 * Serves advert operations over a remote data source. It loads the advert config after adding
 * device details, reports a watched advert with a signature tied to a time window, and reads the
 * viewed counter. The session and app settings are read only when a signature is calculated.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.appsettings.DeviceInfoProvider
import com.ctc.media.sdk.projects.datasources.AdvertDataSource
import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import com.ctc.media.sdk.session.SessionService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.math.ceil
import kotlin.text.toHexString

internal class AdvertRepositoryImpl(
    private val advertService: AdvertDataSource,
    private val tokenStorage: SessionService,
    private val appSettingsRepository: AppSettingsProvider,
    private val deviceInfoProvider: DeviceInfoProvider
) : AdvertisementRepository {

    override suspend fun getAdvertisementConfig(): AdvertConfig {
        val advertConfigDto = advertService.getAdvertConfig().data
        val deviceInfo = deviceInfoProvider.getDeviceInfo()
        // Any adDeviceInfo in the DTO is replaced by the device's service name and advert id. The
        // mapper then uses them as the service and the advertiser.
        val advertConfig = advertConfigDto
            .copy(adDeviceInfo = Pair(deviceInfo.service.serviceName, deviceInfo.advertId))
        return AdvertConfigMapper.map(advertConfig)
    }

    @Throws(NoSuchAlgorithmException::class)
    override suspend fun sendAdvertWatchedEvent(): WatchedEvent {
        val signature = calculateSignature()
        val watchedEventDto = advertService.sendAdvertWatchedEvent(signature)
        return WatchedEvent(count = watchedEventDto.data.attributes.amount)
    }

    override suspend fun getWatchedAdvertCounter(): Int {
        val watchedAdvertCounter = advertService.getViewedAdvertCounter()
        return watchedAdvertCounter.data.advertViewedCounter
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Throws(NoSuchAlgorithmException::class)
    private suspend fun calculateSignature(): String {
        val accessToken = tokenStorage.getSession()?.accessToken
        val secondsInMinute = 60
        val seconds = secondsInMinute * appSettingsRepository.getMinuteLimit()
        val timeStamp = System.currentTimeMillis() / 1000
        // Rounds the Unix time in seconds up to a multiple of the window. With a limit of 5
        // minutes, seconds is 300 and a time of 1000 becomes 1200, so every call from 901 to 1200
        // signs with 1200.
        val timeStampCeil = ceil(timeStamp.toDouble() / seconds) * seconds

        // If there is no session, the token is null and Kotlin string concatenation appends the
        // text null.
        val data = timeStampCeil.toInt().toString() + accessToken

        val messageDegest = MessageDigest.getInstance("MD5")
        // The result is the lowercase hex of the MD5 digest. getInstance throws
        // NoSuchAlgorithmException if MD5 is unavailable, which is why the @Throws annotations are
        // there.
        return messageDegest.digest(data.toByteArray()).toHexString()
    }

}
