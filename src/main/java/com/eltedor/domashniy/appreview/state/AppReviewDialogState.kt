/*
 * Models which review dialog is showing: rating, feedback, or none.
 */
package com.eltedor.domashniy.appreview.state

sealed interface AppReviewDialogState {
    data object AppRatingDialog : AppReviewDialogState
    data object AppFeedbackDialog : AppReviewDialogState
    data object Hidden : AppReviewDialogState
}
