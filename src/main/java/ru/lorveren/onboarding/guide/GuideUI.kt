package ru.lorveren.onboarding.guide

import androidx.annotation.StringRes

/**
 * What a guide step shows: a tooltip with text, a tooltip with a string resource, or custom content
 * that the host's GuideUiFactory draws for the given id.
 */
sealed class GuideUI {

    data class Tooltip(val text: String) : GuideUI()

    data class TooltipResource(@StringRes val textResId: Int) : GuideUI()

    class Custom(id: Int) : GuideUI() {
        val resourceIdentifier: Int = id
    }
}
