/*
 * Settings for the app review popup, with a fallback instance.
 */
package com.eltedor.domashniy.riddler.domain.models

data class AppReviewSettings(
    val popup_enabled: Boolean,
    val minimum_app_version: String,
    val last_popup_reset: Long
) {
    companion object {
        /**
         * Fallback values: popup on, minimum version 1.0.0, reset time 0.
         */
        val DEFAULT = AppReviewSettings(
            popup_enabled = true,
            minimum_app_version = "1.0.0",
            last_popup_reset = 0L
        )
    }
}
