/*
 * Exposes an optional DRM UUID and license URL, plus an integer content type.
 */
package com.eltedor.domashniy.player.data

import java.util.UUID

interface PlayerConfig {
    val drmUUID: UUID?
    val licenseUrl: String?
    val contentType: Int
}
