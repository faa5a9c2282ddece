/*
 * Restarts the application from the held context, ignoring its Unit argument, so it can serve as a
 * (Unit) -> Unit callback.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import android.content.Context

import com.eltedor.domashniy.utils.ActivityRestartManager

internal class RestartAppAction(
    private val context: Context,
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        ActivityRestartManager().restartApplication(context)
    }
}
