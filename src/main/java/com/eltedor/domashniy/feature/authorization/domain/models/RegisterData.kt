/*
 * Immutable holder pairing a message string with a UserData value.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

data class RegisterData(
    val message: String,
    val user: UserData
)
