/*
 * Holds one account's ids, profile fields, timestamps kept as strings, and its auth and refresh
 * tokens.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

data class UserData(
    val id: Long,
    val nessieId: Long,
    val email: String,
    val name: String,
    val username: String,
    val confirmationCode: String,
    val updatedAt: String,
    val createdAt: String,
    val authToken: String,
    val refreshToken: String
) {
    companion object{
        /**
         * Shared instance with both ids zero and every string field blank.
         */
        val Empty = UserData(0L,0L,"","","","","","","","")
    }
}
