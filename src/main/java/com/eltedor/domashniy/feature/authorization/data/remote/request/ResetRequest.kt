/*
 * serializable request body that carries a single field, the email string
 */
package com.eltedor.domashniy.feature.authorization.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class ResetRequest(
    val email: String
)
