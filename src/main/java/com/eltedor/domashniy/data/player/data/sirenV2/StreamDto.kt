/*
 * Carries one stream entry decoded from JSON, mapping snake_case keys onto nullable Kotlin
 * properties.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import com.eltedor.domashniy.data.player.data.DrmType
import com.eltedor.domashniy.data.player.data.Protocol
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless the Json instance registers a contextual serializer for DrmType.
 */
@Serializable
data class StreamDto(
    @SerialName("drm_type")
    @Contextual
    val drmType: DrmType?,
    val id: Int?,
    @SerialName("ls_url")
    val lsUrl: String?,
    @SerialName("manifest_expires_at")
    val manifestExpiresAt: Int?,
    val protocol: Protocol?,
    val url: String?
)
