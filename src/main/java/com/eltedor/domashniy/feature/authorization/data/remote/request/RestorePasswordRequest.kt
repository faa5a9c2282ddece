/*
 * serializable request body pairing a password with a token, both required strings
 */
package com.eltedor.domashniy.feature.authorization.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class RestorePasswordRequest(
    val password: String,
    val token: String
)
