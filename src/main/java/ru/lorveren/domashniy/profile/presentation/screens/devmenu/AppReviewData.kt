/*
 * Holds three review timestamps as Longs, each defaulting to 0L.
 */
package ru.lorveren.domashniy.profile.presentation.screens.devmenu

data class AppReviewData(
    val firstSessionTimeStamp: Long = 0L,
    val nextReviewTimeStamp: Long = 0L,
    val lastAppReviewTimeStamp: Long = 0L,
)
