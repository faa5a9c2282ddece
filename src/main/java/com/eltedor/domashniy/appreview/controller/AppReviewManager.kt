/*
 * Prepares a store review action once, at construction, and exposes it as inAppReviewAction for
 * callers to invoke later. bootstrap chooses a store branch from a fixed string, so the Google
 * Play branch is the one that runs. That branch asks Play Core for review info asynchronously.
 * Until the request completes, inAppReviewAction stays a no-op, so calling it too early does
 * nothing. If the request fails, the action opens the Google Play listing instead of the in-app
 * flow.
 */
package com.eltedor.domashniy.appreview.controller

import android.content.Intent

import com.google.android.play.core.review.ReviewManagerFactory
import com.eltedor.domashniy.utils.StoreNavigator
import com.eltedor.domashniy.utils.activity.ActivityProvider

import io.sentry.android.core.SentryLogcatAdapter

class AppReviewManager(
    private val activityProvider: ActivityProvider
) {

    companion object {
        private const val TAG = "AppReviewManager"
    }

    /**
     * Starts as an empty lambda and is replaced only by the prepare methods; the private setter
     * stops outside code from swapping it.
     */
    var inAppReviewAction: () -> Unit = {}
        private set

    init {
        bootstrap()
    }

    private fun bootstrap() {
        val buildFlavorStore: String = "google_play"
        when (buildFlavorStore) {
            "google_play" -> prepareGoogleReviewAction()
            "appgallery" -> prepareHuaweiReviewAction()
            "rustore" -> prepareRuStoreReviewAction()
        }
    }

    private fun prepareGoogleReviewAction() {
        // With no current activity, nothing is prepared and inAppReviewAction stays the empty
        // default; nothing here tries again later.
        val currentActivity = activityProvider.currentActivity() ?: return
        val reviewManager = ReviewManagerFactory.create(currentActivity.applicationContext)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // reviewInfo is captured once, and every later invocation launches the flow with
                // this same object.
                val reviewInfo = task.result
                inAppReviewAction = action@{
                    // The activity is looked up at invocation time, so the flow attaches to
                    // whichever activity is current then and is skipped if there is none.
                    val activity = activityProvider.currentActivity() ?: return@action
                    val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnSuccessListener { println("Success") }
                        .addOnCompleteListener { println(it) }
                        .addOnFailureListener { exception ->
                            SentryLogcatAdapter.e(TAG, "Google app review flow error: ${exception.message}")
                        }
                }
            } else {
                SentryLogcatAdapter.e(TAG, "Google app review request error: ${task.exception?.message}")
                // The fallback also reads the current activity when invoked and does nothing if
                // there is none.
                inAppReviewAction = {
                    activityProvider.currentActivity()?.let { StoreNavigator.openGooglePlay(it) }
                }
            }
        }
    }

    fun prepareHuaweiReviewAction() {
        val currentActivity = activityProvider.currentActivity() ?: return
        // Unlike the Google path, this closure keeps the activity found at preparation time, not
        // the one that is current when the action is invoked.
        inAppReviewAction = {
            try {
                val intent = Intent("com.huawei.appmarket.intent.action.guidecomment")
                intent.setPackage("com.huawei.appmarket")
                currentActivity.startActivityForResult(intent, 1001)
            } catch (exception: Exception) {
                SentryLogcatAdapter.e(TAG, "Huawei app review request error: ${exception.message}")
                StoreNavigator.openAppGalleryStore(currentActivity)
            }
        }
    }

    private fun prepareRuStoreReviewAction() {
        // No in-app review action for RuStore
    }
}
