/*
 * Holds one required version string that kotlinx.serialization can encode or decode.
 */
package com.eltedor.domashniy.data.dto.expired_version

import kotlinx.serialization.Serializable

@Serializable
data class VersionDto(
    val version: String
)
