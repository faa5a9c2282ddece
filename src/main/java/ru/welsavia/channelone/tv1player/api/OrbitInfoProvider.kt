/*
 * setUpCurrentOrbit gathers the config's streams API URLs and picks an orbit by the device's
 * current UTC offset. From these it builds the orbit info, the data source for streams and the
 * EPG, and the tracking data. Orbit values win where they are set and not blank, and the config
 * fills in the rest.
 */
package ru.welsavia.channelone.tv1player.api

import java.util.TimeZone
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.Orbit
import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.model.OrbitInfo

/**
 * Picks the orbit the device plays: the one whose time-zone offset is the device's, else the
 * first one; with no orbits in the config, the config's own streams API and EPG.
 */
internal class OrbitInfoProvider(
    retrofit: Retrofit,
    private val playerConfiguration: PlayerConfiguration,
    private val secondaryApiErrorListener: SecondaryApiErrorListener,
) {

    data class OrbitInfoResult(
        val orbitInfo: OrbitInfo,
        val liveStreamApiDataSource: LiveStreamApiDataSource,
        val orbitTrackingData: OrbitTrackingData,
    )

    /**
     * Null when there is no streams API URL at all.
     */
    suspend fun setUpCurrentOrbit(): OrbitInfoResult? {
        /**
         * apiUrls come first, then apiV2Url, then apiUrl; blanks are dropped and duplicates keep
         * their first place, so [a, b] plus [b] gives [a, b].
         */
        val configApiUrls = (playerConfiguration.apiUrls + listOfNotNull(playerConfiguration.apiV2Url, playerConfiguration.apiUrl))
            .filter { it.isNotBlank() }
            .distinct()
        val orbit = selectOrbit(playerConfiguration.orbits)
        /**
         * An orbit with a streams URL uses only that URL; the config's URLs are the fallback.
         */
        val liveApiUrls = orbit?.streamsApiUrl?.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: configApiUrls
        /**
         * Null when neither the orbit nor the config gives a URL.
         */
        if (liveApiUrls.isEmpty()) return null

        val orbitInfo = if (orbit != null) {
            OrbitInfo(orbit.title, orbit.epgId, orbit.timezoneOffsetSec)
        } else {
            // A config epgId that is not a number becomes -1, and there is no time-zone offset
            // without an orbit.
            OrbitInfo(playerConfiguration.videoTitle.orEmpty(), playerConfiguration.epgId.toIntOrNull() ?: -1, null)
        }
        /**
         * The EPG URL and id also prefer the orbit's values, and an orbit epgId of -1 falls back
         * to the config's string; the DVR URL always comes from the config.
         */
        return OrbitInfoResult(
            orbitInfo = orbitInfo,
            liveStreamApiDataSource = LiveStreamApiDataSource(
                liveApiUrls = liveApiUrls,
                dvrApiUrl = playerConfiguration.streamsApiDvrUrl,
                epgUrl = orbit?.epgApiUrl?.takeIf { it.isNotBlank() } ?: playerConfiguration.epgUrl.takeIf { it.isNotBlank() },
                epgId = orbit?.epgId?.takeIf { it != -1 }?.toString() ?: playerConfiguration.epgId,
            ),
            orbitTrackingData = OrbitTrackingData(orbit?.tracking),
        )
    }

    private fun selectOrbit(orbits: List<Orbit>): Orbit? {
        if (orbits.isEmpty()) return null
        // getOffset includes daylight saving at this moment; for example, UTC+3 gives 10800000 ms,
        // which becomes 10800 s.
        val deviceOffsetSec = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        // With no match the first orbit is taken, so a non-empty list always yields an orbit.
        return orbits.firstOrNull { it.timezoneOffsetSec == deviceOffsetSec } ?: orbits.first()
    }
}
