/*
 * Lists the actions a review dialog can report; each is a singleton object, so every action has
 * exactly one instance.
 */
package com.eltedor.domashniy.appreview

sealed interface ReviewDialogAction {
    object Like : ReviewDialogAction
    object Dislike : ReviewDialogAction
    object Feedback : ReviewDialogAction
    object CloseFeedback : ReviewDialogAction
    object Dismiss : ReviewDialogAction
    object Close : ReviewDialogAction
    object Later : ReviewDialogAction
}
