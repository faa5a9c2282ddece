/*
 * Holds an id, email, phone number and string creation and modification times.
 */
package ru.lorveren.domashniy.profile.domain.profile

data class NessieEntity(
    val createdAt: String,
    val email: String,
    val id: String,
    val modifiedAt: String,
    val phoneNumber: String
)
