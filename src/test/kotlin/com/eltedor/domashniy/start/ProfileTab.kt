package com.eltedor.domashniy.start

import android.app.Activity

/** Starts the app (a fresh install: the onboarding slides are closed by their close icon) and opens the profile tab. */
fun startOnProfileTab(): Activity {
    val activity = AppStart.launch().get()
    if (AppDriver.waitFor(activity, "ДАЛЕЕ")) AppDriver.tap(activity, "@383:423")
    AppDriver.waitFor(activity, "Профиль")
    AppDriver.tap(activity, "Профиль")
    AppDriver.settle(1_000)
    return activity
}
