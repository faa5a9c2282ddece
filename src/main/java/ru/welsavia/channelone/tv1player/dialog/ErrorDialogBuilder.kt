/*
 * Builds an Android AlertDialog that reports an error: the title and message come from string
 * resources, with the error's code appended to the message. The retry and exit buttons and
 * cancelling the dialog each pass the same errorId to their optional callback. The setters return
 * the builder for chaining. Each callback is read only when its event fires, so a setter called
 * after build() still takes effect.
 */
package ru.welsavia.channelone.tv1player.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.player.model.ErrorId

class ErrorDialogBuilder(
    val context: Context,
    val errorId: ErrorId,
    individualErrorCode: String?
) {

    private var onClickRetryButton: ((ErrorId) -> Unit)? = null
    private var onClickExitButton: ((ErrorId) -> Unit)? = null
    private var onCancelListener: ((ErrorId) -> Unit)? = null

    private val title = context.getString(R.string.video_live_stream_error_title)
    private val code = errorId.errorId
    /**
     * The individual code is optional. Code 5 with individualErrorCode "12" gives " (5 #12)", and
     * with null it gives " (5)".
     */
    private val errorMessage = if (individualErrorCode == null) " ($code)" else " ($code #$individualErrorCode)"
    private val content = context.getString(R.string.video_live_stream_error_text) + errorMessage
    private val exit = context.getString(R.string.video_exit_button)
    private val retry = context.getString(R.string.video_retry_button)

    fun build(): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(retry) { dialog, _ ->
                onClickRetryButton?.invoke(errorId)
                // dismiss() does not fire the OnCancelListener, so a button click reports only its
                // own callback and never the cancel one.
                dialog.dismiss()
            }
            .setNegativeButton(exit) { dialog, _ ->
                onClickExitButton?.invoke(errorId)
                dialog.dismiss()
            }
            .setCancelable(true)
            .setOnCancelListener { onCancelListener?.invoke(errorId) }
            .create()
    }

    fun setOnRetryClickButton(onClickButton: ((ErrorId) -> Unit)?): ErrorDialogBuilder {
        onClickRetryButton = onClickButton
        return this
    }

    fun setOnExitClickButton(onClickButton: ((ErrorId) -> Unit)?): ErrorDialogBuilder {
        onClickExitButton = onClickButton
        return this
    }

    fun setOnCancelListener(onCancelListener: ((ErrorId) -> Unit)?): ErrorDialogBuilder {
        this.onCancelListener = onCancelListener
        return this
    }
}
