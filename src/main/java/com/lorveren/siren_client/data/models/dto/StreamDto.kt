/*
 * Carries one stream's decoded description; each field defaults to null, so kotlinx.serialization
 * leaves absent keys null.
 */
package com.lorveren.siren_client.data.models.dto

import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenProtocol
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StreamDto(
    @SerialName("drm_type")
    val drmType: SirenDrmType? = null,
    val id: Int? = null,
    @SerialName("ls_url")
    val lsUrl: String? = null,
    @SerialName("manifest_expires_at")
    val manifestExpiresAt: Int? = null,
    val protocol: SirenProtocol? = null,
    val url: String? = null,
)
