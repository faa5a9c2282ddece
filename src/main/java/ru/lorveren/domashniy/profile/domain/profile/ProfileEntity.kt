/*
 * Combines a list of billing entries with one Nessie record into a profile.
 */
package ru.lorveren.domashniy.profile.domain.profile

data class ProfileEntity(
    val billing: List<BillingEntity>,
    val nessie: NessieEntity
)
