/*
 * Holds an email and password pair, made serializable through kotlinx.serialization.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String
)
