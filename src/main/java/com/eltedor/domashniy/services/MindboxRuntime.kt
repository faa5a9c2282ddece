/*
 * Gives app code static access to two Mindbox SDK calls, forwarding a push-click intent and the
 * notification permission status with the caller's Context.
 */
package com.eltedor.domashniy.services

import android.content.Context
import android.content.Intent
import cloud.mindbox.mobile_sdk.Mindbox

object MindboxRuntime {
    fun onPushClicked(context: Context, intent: Intent) {
        Mindbox.onPushClicked(context, intent)
    }

    fun updateNotificationPermissionStatus(context: Context) {
        Mindbox.updateNotificationPermissionStatus(context)
    }
}
