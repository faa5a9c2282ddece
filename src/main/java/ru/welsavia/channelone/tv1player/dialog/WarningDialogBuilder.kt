/*
 * Builds a cancellable AlertDialog showing the message with one positive button. The
 * setOnClickButton callback runs before dismissal, and cancelling the dialog skips it.
 */
package ru.welsavia.channelone.tv1player.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/**
 * A message with one button.
 */
class WarningDialogBuilder(
    val context: Context,
    private val message: String,
    private val buttonText: String,
) {
    private var onClickButton: (() -> Unit)? = null

    fun setOnClickButton(onClickButton: (() -> Unit)?): WarningDialogBuilder {
        this.onClickButton = onClickButton
        return this
    }

    fun build(): Dialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(buttonText) { dialog, _ ->
            onClickButton?.invoke()
            dialog.dismiss()
        }
        .setCancelable(true)
        .create()
}
