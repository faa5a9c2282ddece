package com.eltedor.domashniy.utils.activity

import android.app.Activity

/**
 * Gives the activity that is in the foreground now, or null when none is.
 */
interface ActivityProvider {
    fun currentActivity(): Activity?
}
