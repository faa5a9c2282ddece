/*
 * Carries the nested debug_data object.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response

import kotlinx.serialization.Serializable

/**
 * With no default, message must appear as a key, though its value may be null.
 */
@Serializable
data class DebugData(
    val message: String?,
)
