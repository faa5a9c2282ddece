/*
 * Immutable holder of six strings; here userId is a String, unlike the Long in LoginData.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

data class OauthData(
    val message: String,
    val response: String,
    val rememberToken: String,
    val userId: String,
    val authToken: String,
    val authRefreshToken: String
)
