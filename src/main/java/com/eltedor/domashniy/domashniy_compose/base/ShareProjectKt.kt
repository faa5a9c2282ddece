/*
 * Opens the system share chooser, sending the title and link as plain text in both the text and
 * subject extras.
 */
@file:JvmName("ShareProjectKt")

package com.eltedor.domashniy.domashniy_compose.base

import android.app.Activity
import android.content.Context
import android.content.Intent

fun shareProject(context: Context, title: String, link: String) {
    val share = Intent()
    share.action = Intent.ACTION_SEND
    share.putExtra(Intent.EXTRA_TEXT, title + "\n" + link)
    share.putExtra(Intent.EXTRA_SUBJECT, title + "\n" + link)
    share.type = "text/plain"
    val chooser = Intent.createChooser(share, null)
    // Starting an activity from a context that is not an Activity needs NEW_TASK, or startActivity
    // throws.
    if (context !is Activity) {
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(chooser)
}
