/*
 * Holds the user inputs for the contest screen: a details tap that carries a title, more balance
 * items, serials, and back.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.models

sealed interface ContestScreenEvent {
    data class ContestMoreDetailsClick(val title: String) : ContestScreenEvent
    data object ViewMoreBalanceItemsClick : ContestScreenEvent
    data object ViewSerialsClick : ContestScreenEvent
    data object OnBackClick : ContestScreenEvent
}
