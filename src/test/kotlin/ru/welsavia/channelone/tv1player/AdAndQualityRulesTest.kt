/*
 * Checks the player's rule code: reading ad entries into AdObject and filtering them by slot,
 * choosing an ad source order from device rules, picking a video track for a chosen quality under
 * bitrate caps, and keeping the chosen quality in shared preferences.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.ad.AdSrcOrderRulesResolver
import ru.welsavia.channelone.tv1player.api.entries.AdEntry
import ru.welsavia.channelone.tv1player.api.entries.AdSrcOrderRule
import ru.welsavia.channelone.tv1player.api.model.AdObject
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.player.QualityRules
import ru.welsavia.channelone.tv1player.util.QualityUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdAndQualityRulesTest {

    /**
     * Only type, URL and upid vary; the other AdEntry arguments are fixed for every entry.
     */
    private fun entry(type: String?, url: String? = null, upid: Int? = null) =
        AdEntry(type, url, "page", 1, null, null, null, null, upid)

    @Test
    fun adsAreReadByTypeAndKeptForTheirSlot() {
        // "vast" and "VAST" both become AdObject.Modern, so type matching ignores case. "unknown"
        // maps to null and is dropped, which leaves three.
        val ads = listOf(entry("vast", "http://vast/1"), entry("VAST", "http://vast/2", upid = 7), entry("nsk", upid = 8), entry("unknown"))
            .mapNotNull { AdObject.toAdObject(it) }
        assertEquals(3, ads.size)
        // Slot 7 keeps the ads without a slot and its own; slot 8's NSK ad is dropped.
        assertEquals(listOf("http://vast/1", "http://vast/2"), AdObject.filterByUpid(ads, 7).map { (it as AdObject.Modern).adServerUrl })
    }

    @Test
    fun firstMatchingRuleSetsTheAdSourceOrder() {
        // The first rule wants device type tv and the second wants MOBILE; both test the same key.
        val rules = listOf(
            AdSrcOrderRule(listOf("nsk"), listOf(mapOf("{{DEVICE_TYPE}}" to "tv"))),
            AdSrcOrderRule(listOf("yandex", "vast"), listOf(mapOf("{{DEVICE_TYPE}}" to "MOBILE"))),
        )
        // The resolver reports "mobile", which fails the tv rule and matches the MOBILE rule. So
        // the comparison ignores case, and the matching rule's order replaces the given one.
        val resolver = AdSrcOrderRulesResolver(PlainResolver(mapOf("{{DEVICE_TYPE}}" to "mobile")))
        assertEquals(listOf("yandex", "vast"), resolver.resolve(listOf("vast"), rules))
        // Without rules, the given order comes back unchanged.
        assertEquals(listOf("vast"), resolver.resolve(listOf("vast"), null))
    }

    @Test
    fun manualQualityTakesTheBestTrackNotAboveItAndAutoIsCapped() {
        // Each track is given as height, width and bitrate.
        val tracks = listOf(VideoProperties(360, 640, 800_000), VideoProperties(720, 1280, 2_500_000), VideoProperties(1080, 1920, 5_000_000))
        val rules = QualityRules()
        // 900 picks the 720 track, the tallest that is not above 900; 1080 is above it.
        assertEquals(720, rules.select(Quality("900p", 900), tracks)?.height)
        // Auto selects no fixed track. 240 is below every track height, so it selects none either.
        assertNull(rules.select(Quality.Auto, tracks))
        assertNull(rules.select(Quality("240p", 240), tracks))

        rules.setMaxBitrateForAutoQuality(4_000_000)
        // With both limits set, getMaxBitrate reports the forced cap of 3,000,000 rather than the
        // 4,000,000 auto limit.
        rules.setForceCappingBitrate(3_000_000)
        assertEquals(3_000_000, rules.getMaxBitrate())
    }

    @Test
    fun chosenQualityIsKeptForTheNextPlayback() {
        // The SDK is initialised with the Robolectric application before any preference read.
        ValvoroSDK.init(RuntimeEnvironment.getApplication())
        // With nothing saved yet, the read gives Auto.
        assertEquals(Quality.Auto, QualityUtils.getFromSharedPreferences())
        QualityUtils.saveToSharedPreferences(Quality("720p", 720, 2_500_000))
        assertEquals(Quality("720p", 720, 2_500_000), QualityUtils.getFromSharedPreferences())
        // The offered list is Auto, then one quality per height, highest first.
        assertEquals(listOf("Auto", "1080p", "720p"), QualityUtils.qualityMapper(
            listOf(VideoProperties(720, 1280, 2_500_000), VideoProperties(1080, 1920, 5_000_000), VideoProperties(720, 1280, 1_800_000))
        ).map { it.title })
    }
}
