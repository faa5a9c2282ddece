/*
 * Lists DRM schemes; serialization writes each constant's lowercase name as its value.
 */
package com.eltedor.domashniy.data.player.data

import kotlinx.serialization.Serializable

@Serializable
enum class DrmType {
    widevine,
    fairplay,
    playready,
    unspecified
}
