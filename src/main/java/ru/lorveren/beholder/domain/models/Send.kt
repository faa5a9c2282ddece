/*
 * Track types the server accepts, empty when the response omits them.
 */
package ru.lorveren.beholder.domain.models

data class Send(
    val trackTypes: List<String>
)
