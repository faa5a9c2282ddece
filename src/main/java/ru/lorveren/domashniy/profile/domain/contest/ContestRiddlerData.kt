/*
 * Holds a contest event's start and end times and its info URL.
 */
package ru.lorveren.domashniy.profile.domain.contest

data class ContestRiddlerData(
    val event_start: Long,
    val event_end: Long,
    val event_info_url: String,
)
