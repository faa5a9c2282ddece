package com.eltedor.domashniy.feature.authorization.data.remote.request

import kotlinx.serialization.Serializable

/**
 * Email is declared before name and username because their defaults can only read earlier
 * parameters.
 */
@Serializable
data class RegisterRequest(
    val password: String,
    //name and username fall back to the email when not given
    val email: String,
    val name: String = email,
    val username: String = email,
)
