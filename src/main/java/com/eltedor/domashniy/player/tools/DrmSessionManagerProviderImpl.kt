/*
 * Supplies ExoPlayer with DRM session managers built from a fixed scheme UUID, an ExoMediaDrm
 * owned by the app and a license callback.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import java.util.UUID

internal class DrmSessionManagerProviderImpl(
    private val uuid: UUID,
    private val mediaDrm: ExoMediaDrm,
    private val mediaDrmCallback: MediaDrmCallback
) : DrmSessionManagerProvider {

    /**
     * Builds a new single-session manager on each call and ignores mediaItem. AppManagedProvider
     * hands back the one shared mediaDrm instance, so every manager reuses it.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, ExoMediaDrm.AppManagedProvider(mediaDrm))
            .setMultiSession(false)
            .build(mediaDrmCallback)
    }
}
