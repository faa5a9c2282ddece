/*
 * Builds a store deep link and a web fallback from the running package name, then hands both to
 * one launcher that tries the store app first.
 */
package com.eltedor.domashniy.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.net.toUri

/**
 * Opens the app's page in a store app, or its web page when no store app is installed.
 */
object StoreNavigator {

    fun openGooglePlay(activity: Activity) {
        open(
            activity,
            "market://details?id=${activity.packageName}",
            "https://play.google.com/store/apps/details?id=${activity.packageName}"
        )
    }

    fun openAppGalleryStore(activity: Activity) {
        open(
            activity,
            "appmarket://details?id=${activity.packageName}",
            "https://appgallery.huawei.com/app/${activity.packageName}"
        )
    }

    private fun open(activity: Activity, storeUri: String, webUri: String) {
        try {
            // When no installed app handles the store scheme, startActivity throws
            // ActivityNotFoundException, which switches to the https address for the same package.
            activity.startActivity(Intent(Intent.ACTION_VIEW, storeUri.toUri()))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, webUri.toUri()))
        }
    }
}
