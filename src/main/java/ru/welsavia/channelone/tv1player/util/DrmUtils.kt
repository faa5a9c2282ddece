/*
 * Maps a DRM scheme name from the stream data to the Media3 UUID of that DRM system.
 */
package ru.welsavia.channelone.tv1player.util

import androidx.media3.common.C
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import java.util.UUID

object DrmUtils {

    enum class DrmScheme(val schemeName: String) {
        WIDEVINE("widevine"),
        PLAYREADY("playready"),
        CLEARKEY("clearkey"),
    }

    /** The DRM system's UUID; an unknown scheme name is unsupported. */
    fun getDrmUuid(schemeName: String): UUID = when (schemeName.lowercase()) {
        // Matching ignores case: "Widevine" is lowercased to "widevine" and returns WIDEVINE_UUID.
        DrmScheme.WIDEVINE.schemeName -> C.WIDEVINE_UUID
        DrmScheme.PLAYREADY.schemeName -> C.PLAYREADY_UUID
        DrmScheme.CLEARKEY.schemeName -> C.CLEARKEY_UUID
        else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
    }
}
