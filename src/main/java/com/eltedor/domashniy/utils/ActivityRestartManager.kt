/*
 * Restarts the app: restartApplication starts this activity in a new task, carrying an intent for
 * the main activity, then exits the process; once this activity is created, it starts the carried
 * intents, finishes and exits too.
 */
package com.eltedor.domashniy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class ActivityRestartManager : Activity() {

    fun restartApplication(context: Context) {
        val intent = Intent(context, ActivityRestartManager::class.java)
        val restartIntent = Intent(context, Class.forName(ACTIVITY_PACKAGE))
        intent.apply {
            // Needed when context is not an Activity, since starting an activity from such a
            // context requires a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putParcelableArrayListExtra(KEY_RESTART_INTENTS, arrayListOf(restartIntent))
        }
        context.startActivity(intent)
        if (context is Activity) context.finish()
        Runtime.getRuntime().exit(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the extra is absent.
        val intents = intent.getParcelableArrayListExtra<Intent>(KEY_RESTART_INTENTS)
        startActivities(intents!!.toTypedArray())
        finish()
        Runtime.getRuntime().exit(0)
    }

    companion object {
        private const val KEY_RESTART_INTENTS = "activity_restart_intents"
        private const val ACTIVITY_PACKAGE = "com.eltedor.domashniy.presentation.activities.MainActivity"
    }
}
