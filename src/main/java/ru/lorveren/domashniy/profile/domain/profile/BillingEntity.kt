/*
 * Billing record pairing an integer id and a type string with attributes.
 */
package ru.lorveren.domashniy.profile.domain.profile

data class BillingEntity(
    val attributes: AttributesEntity,
    val id: Int,
    val type: String
)
