package com.eltedor.domashniy.player

import com.eltedor.domashniy.player.data.PlayerConfig
import java.util.UUID

/**
 * The stream's content type and DRM data; both DRM fields are null for a clear stream.
 */
internal data class PlayerConfigImpl(
    override val contentType: Int,
    override val drmUUID: UUID?,
    override val licenseUrl: String?
) : PlayerConfig
