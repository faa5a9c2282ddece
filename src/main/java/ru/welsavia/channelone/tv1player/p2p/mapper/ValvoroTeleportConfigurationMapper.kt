/*
 * Turns the p2p section of the remote config into a ValvoroTeleportConfiguration. It resolves
 * mustaches in the script URL and keeps only the segment type names that match a constant of the
 * engine's SegmentType enum.
 */
package ru.welsavia.channelone.tv1player.p2p.mapper

import com.dorsaren.core.SegmentType
import java.util.Locale
import ru.welsavia.channelone.tv1player.api.entries.TeleportConfigEntry
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver

internal object ValvoroTeleportConfigurationMapper {

    /**
     * Null when the config has no p2p section. Segment type names that the engine does not know
     * are dropped.
     */
    fun map(entry: TeleportConfigEntry?, apiMustacheResolver: ApiMustacheResolver?): ValvoroTeleportConfiguration? {
        entry ?: return null
        // When no resolver is given, or createValidUrl returns null, the unresolved URL is kept as
        // it is.
        val scriptUrl = entry.scriptUrl?.let { url -> apiMustacheResolver?.createValidUrl(url) ?: url }
        // Names are matched against enum constant names after uppercasing with the root locale, so
        // the match ignores case and does not depend on the device language. A name that matches
        // no constant is dropped, not reported. If two names map to the same constant, toMap keeps
        // the markers of the later one.
        val segmentTypesV2 = entry.segmentTypesV2.orEmpty().mapNotNull { (name, markers) ->
            SegmentType.values()
                .firstOrNull { it.name == name.uppercase(Locale.ROOT) }
                ?.let { it to markers }
        }.toMap()
        return ValvoroTeleportConfiguration(
            apiKey = entry.apiKey,
            scriptUrl = scriptUrl,
            segmentTypes = entry.segmentTypes.orEmpty(),
            segmentTypesV2 = segmentTypesV2,
        )
    }
}
