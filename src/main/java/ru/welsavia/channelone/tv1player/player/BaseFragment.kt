package ru.welsavia.channelone.tv1player.player

import android.app.Dialog
import androidx.fragment.app.Fragment

/**
 * The base of the SDK's fragments: it shows one dialog at a time and only while it can.
 */
abstract class BaseFragment : Fragment() {

    private var currentDialog: Dialog? = null

    /** Replaces the dialog on screen; nothing is shown once the fragment left its activity. */
    fun showDialogSafely(dialog: Dialog) {
        val activity = activity
        if (!isAdded || activity == null || activity.isFinishing) return
        dismissDialogIfExist()
        currentDialog = dialog
        dialog.show()
    }

    /** Runs [block] on the UI thread while the fragment has an activity. */
    fun runInMainThread(block: () -> Unit) {
        activity?.runOnUiThread(block)
    }

    fun dismissDialogIfExist() {
        currentDialog?.takeIf { it.isShowing }?.dismiss()
        currentDialog = null
    }
}
