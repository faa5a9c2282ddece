/*
 * Describes one playable stream for the Siren player client, read through kotlinx.serialization.
 */
package com.eltedor.domashniy.data.player.data

import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenProtocol
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys drm_type and ls_url fill drmType and licenseUrl. A missing drm type or protocol
 * defaults to Unspecified.
 */
@Serializable
data class SirenConfigStream(
    val url: String,
    @SerialName("drm_type")
    val drmType: SirenDrmType? = SirenDrmType.Unspecified,
    val protocol: SirenProtocol = SirenProtocol.Unspecified,
    @SerialName("ls_url")
    val licenseUrl: String?,
    val isPreview: Boolean = false,
)
