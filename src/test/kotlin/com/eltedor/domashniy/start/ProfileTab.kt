package com.eltedor.domashniy.start

import android.app.Activity

/** Starts the app (a fresh install: the onboarding's close icon is tapped when it shows) and opens the profile tab. */
fun startOnProfileTab(): Activity {
    val activity = AppStart.launch().get()
    if (!AppDriver.waitFor(activity, "Профиль", 10_000)) AppDriver.tap(activity, "@383:423")
    AppDriver.tap(activity, "Профиль")
    AppDriver.settle(1_000)
    return activity
}
