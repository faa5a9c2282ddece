/*
 * Decides when to show an in-app rating popup, shows it through a Compose state field, and reacts
 * to the user's choice in it. showAppReviewIfNeeded checks the stored session and review data
 * against remote settings, and only then switches dialogState to the rating dialog.
 * handleDialogAction then posts an analytics event for each button, and either moves to the
 * feedback dialog, opens the store review or an email chooser, or stores a timestamp that later
 * suppresses the popup.
 */
package com.eltedor.domashniy.appreview.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.eltedor.domashniy.appreview.ReviewDialogAction
import com.eltedor.domashniy.appreview.state.AppReviewDialogState
import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.riddler.domain.usecase.GetAppReviewSettingsUseCase
import com.eltedor.domashniy.utils.AppVersionComparator
import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.appreview.FeedbackPopupCloseButtonClickEvent
import com.eltedor.domashniy_analytics.events.appreview.FeedbackPopupShowEvent
import com.eltedor.domashniy_analytics.events.appreview.FeedbackPopupTellButtonClickEvent
import com.eltedor.domashniy_analytics.events.appreview.RatingPopupDislikeButtonClickEvent
import com.eltedor.domashniy_analytics.events.appreview.RatingPopupLaterButtonClickEvent
import com.eltedor.domashniy_analytics.events.appreview.RatingPopupLikeButtonClickEvent
import com.eltedor.domashniy_analytics.events.appreview.RatingPopupShowEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AppReviewDialogController(
    private val dataStorage: AppReviewDataStorage,
    private val appReviewSettingsUseCase: GetAppReviewSettingsUseCase,
    private val manager: AppReviewManager,
    private val analyticService: AnalyticService,
    private val context: Context
) {

    /**
     * Storage writes are launched here on Default and never awaited, so the dialog hides before
     * the write finishes.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Compose observes this value, so assigning it recomposes the dialog UI; only this class can
     * set it.
     */
    var dialogState by mutableStateOf<AppReviewDialogState>(AppReviewDialogState.Hidden)
        private set

    fun handleDialogAction(action: ReviewDialogAction) {
        when (action) {
            ReviewDialogAction.Dismiss,
            ReviewDialogAction.Close,
                -> {
                hideDialog()
            }

            ReviewDialogAction.Like -> {
                analyticService.post(RatingPopupLikeButtonClickEvent)
                // Read before launch, so the stored value is the click time even if the coroutine
                // starts later.
                val uts = DateTimeUtils.currentTimeLong
                coroutineScope.launch {
                    dataStorage.setLastAppReviewTs(uts)
                }
                // Only Like marks the review time and hands off to the manager's in-app review
                // flow.
                manager.inAppReviewAction()
                hideDialog()
            }

            ReviewDialogAction.Dislike -> {
                analyticService.post(RatingPopupDislikeButtonClickEvent)
                // Dislike does not hide the dialog; it swaps the rating dialog for the feedback
                // dialog, whose buttons arrive as CloseFeedback or Feedback.
                showAppFeedbackDialog()
            }

            ReviewDialogAction.CloseFeedback -> {
                analyticService.post(FeedbackPopupCloseButtonClickEvent)
                val uts = DateTimeUtils.currentTimeLong
                coroutineScope.launch {
                    dataStorage.setLastAppReviewTs(uts)
                }
                hideDialog()
            }

            ReviewDialogAction.Feedback -> {
                analyticService.post(FeedbackPopupTellButtonClickEvent)
                coroutineScope.launch {
                    dataStorage.setLastAppReviewTs(DateTimeUtils.currentTimeLong)
                }
                hideDialog()
                navigateToSupportEmail()
            }

            ReviewDialogAction.Later -> {
                analyticService.post(RatingPopupLaterButtonClickEvent)
                // Five days is 432,000,000 ms, so a click at 1,000,000,000 stores 433,000,000,000
                // as the earliest next showing.
                val nextReviewTs = DateTimeUtils.currentTimeLong +
                    DAYS_AFTER_LATER_CLICK.toDuration(DurationUnit.DAYS).toLong(DurationUnit.MILLISECONDS)
                coroutineScope.launch {
                    dataStorage.setNextReviewTimeStamp(nextReviewTs)
                }
                hideDialog()
            }
        }
    }

    /**
     * Suspends while settings load on IO, then sets dialogState in the caller's context.
     */
    suspend fun showAppReviewIfNeeded() {
        if (canShowAppRationDialog()) {
            showAppRatingDialog()
        }
    }

    private fun navigateToSupportEmail() {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@mail.example")
        }

        val chooser = Intent.createChooser(emailIntent, "Send email")
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(chooser)
    }

    private suspend fun canShowAppRationDialog(): Boolean {
        val settings = withContext(Dispatchers.IO) { appReviewSettingsUseCase.execute() }
        // A missing first-session time becomes Long.MAX_VALUE, so the elapsed time is negative and
        // the clamp below keeps the day count at zero.
        val FirstSessionTs = dataStorage.getFirstSessionTimeStamp() ?: Long.MAX_VALUE
        if (!dataStorage.hasVideoWasWatched()) {
            return false
        }
        // Elapsed milliseconds are divided by 1000 because secondsToDays takes seconds.
        val daysFromFirstSession = DateTimeUtils
            .secondsToDays((DateTimeUtils.currentTimeLong - FirstSessionTs) / 1000).coerceAtLeast(0)
        if (daysFromFirstSession < MIN_FIRST_SESSION_DAYS) {
            return false
        }

        if (!settings.popup_enabled) {
            return false
        }

        // The app's version must be at least the minimum the setting names.
        if (!AppVersionComparator.isVersionGreaterOrEqual(
                settings.minimum_app_version,
                "6.4.0"
            )
        ) {
            return false
        }

        // Already reviewed after the last popup reset
        if (dataStorage.getLastAppReviewTs() != null &&
            dataStorage.getLastAppReviewTs()!! / 1000 > settings.last_popup_reset
        ) {
            return false
        }

        // Set by Later; while it lies in the future the popup stays hidden.
        if (dataStorage.getNextReviewTimeStamp() > DateTimeUtils.currentTimeLong) {
            return false
        }

        return true
    }

    private fun hideDialog() {
        dialogState = AppReviewDialogState.Hidden
    }

    private fun showAppRatingDialog() {
        analyticService.post(RatingPopupShowEvent)
        dialogState = AppReviewDialogState.AppRatingDialog
    }

    private fun showAppFeedbackDialog() {
        analyticService.post(FeedbackPopupShowEvent)
        dialogState = AppReviewDialogState.AppFeedbackDialog
    }

    companion object {
        /**
         * Minimum whole days since the first session before the popup may show.
         */
        private const val MIN_FIRST_SESSION_DAYS = 3
        /**
         * Days added to the current time when Later is pressed.
         */
        private const val DAYS_AFTER_LATER_CLICK = 5
    }
}
