/*
 * Inflates an error overlay into a parent view and switches it between a preset network or common
 * error with an action button, a title-only message, and hidden. initErrorMessageManager must run
 * first; until then the show and hide calls change no views, since they all go through the
 * nullable binding. The selected action type is state shared between the show methods and the
 * button's click handler, which reports it to the listener only while it is set.
 */
package com.eltedor.domashniy.presentation.view.managers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.eltedor.domashniy.R
import com.eltedor.domashniy.databinding.ErrorMessageViewBinding

class ErrorMessageManager {
    /**
     * Null until initErrorMessageManager runs, so every view update before that is skipped.
     */
    private var binding: ErrorMessageViewBinding? = null
    /**
     * Null means a press on the error button reports nothing to the listener.
     */
    private var selectedActionType: ErrorActionType? = null

    fun initErrorMessageManager(parent: ViewGroup, listener: ErrorButtonClickListener) {
        // Passing true attaches the inflated layout to parent at once, and calling init again
        // inflates another copy and replaces the binding.
        binding = ErrorMessageViewBinding.inflate(LayoutInflater.from(parent.context), parent, true)
        binding?.apply {
            errorButton.setOnClickListener {
                selectedActionType?.let {
                    listener.onClick(it)
                }
            }
            ivBack.setOnClickListener {
                listener.onBack()
            }
        }
    }

    fun showNetworkException() {
        showException(ErrorType.NETWORK)
    }

    fun showCommonException() {
        showException(ErrorType.COMMON)
    }

    fun showTitleException(imageRes: Int?, title: String?) {
        // Cleared so the hidden button cannot report the action of an earlier preset error.
        selectedActionType = null
        binding?.apply {
            if (imageRes != null) {
                errorImage.setImageResource(imageRes)
                errorImage.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                errorImage.visibility = View.INVISIBLE
            }
            errorTitle.text = title
            errorSubtitle.visibility = View.INVISIBLE
            errorButton.visibility = View.INVISIBLE
            errorView.visibility = View.VISIBLE
        }
    }

    private fun showException(errorType: ErrorType) {
        binding?.apply {
            // Set inside apply, so before init the previous action type stays unchanged.
            selectedActionType = errorType.actionType
            errorImage.setImageResource(errorType.imageRes)
            errorImage.visibility = View.VISIBLE
            errorTitle.setText(errorType.titleRes)
            errorSubtitle.setText(errorType.subTitleRes)
            errorButton.setText(errorType.actionTitleRes)
            errorSubtitle.visibility = View.VISIBLE
            errorButton.visibility = View.VISIBLE
            errorView.visibility = View.VISIBLE
            // Raises the overlay above its siblings in the parent; the title-only message does not
            // do this.
            root.bringToFront()
        }
    }

    fun hideError() {
        binding?.apply {
            errorView?.visibility = View.GONE
        }
        selectedActionType = null
    }

    /**
     * Presets for showException, sharing the image and button text but differing in title,
     * subtitle and reported action.
     */
    private enum class ErrorType(
        @DrawableRes val imageRes: Int,
        @StringRes val titleRes: Int,
        @StringRes val subTitleRes: Int,
        @StringRes val actionTitleRes: Int,
        val actionType: ErrorActionType
    ) {
        NETWORK(
            imageRes = R.drawable.ic_error,
            titleRes = R.string.network_exception_title,
            subTitleRes = R.string.network_exception_subtitle,
            actionTitleRes = R.string.exception_button_title,
            actionType = ErrorActionType.Network
        ),
        COMMON(
            imageRes = R.drawable.ic_error,
            titleRes = R.string.common_exception_title,
            subTitleRes = R.string.common_exception_subtitle,
            actionTitleRes = R.string.exception_button_title,
            actionType = ErrorActionType.Common
        )
    }

    /**
     * Passed to the listener's onClick so the caller can tell which preset's button was pressed.
     */
    sealed class ErrorActionType {
        data object Common : ErrorActionType()
        data object Network : ErrorActionType()
    }

    interface ErrorButtonClickListener {
        fun onClick(errorActionType: ErrorActionType)
        fun onBack()
    }
}
