/*
 * Answers currentActivity from one weakly held field that the lifecycle callbacks update: created,
 * started and resumed each overwrite it, so the latest of these events wins.
 */
package com.eltedor.domashniy.utils.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.eltedor.domashniy.kotlinutils.types.WeakRef

/**
 * Registered by App for the activity lifecycle; keeps the resumed activity weakly, so a finished
 * activity is not held.
 */
class ActivityProviderImpl : ActivityProvider, Application.ActivityLifecycleCallbacks {

    private var current: Activity? by WeakRef()

    override fun currentActivity(): Activity? = current

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = activity
    }

    override fun onActivityStarted(activity: Activity) {
        current = activity
    }

    override fun onActivityResumed(activity: Activity) {
        current = activity
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check matters when a newer activity was already recorded before the old one
        // is destroyed; clearing unconditionally would drop the newer one.
        if (current === activity) current = null
    }
}
