/*
 * Function taking Unit that restarts the application through a new ActivityRestartManager, using
 * the context given at construction.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import android.content.Context
import com.eltedor.domashniy.utils.ActivityRestartManager

class TabletPageRestartApp(
    private val context: Context
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        val activityRestartManager = ActivityRestartManager()
        activityRestartManager.restartApplication(context)
    }
}
