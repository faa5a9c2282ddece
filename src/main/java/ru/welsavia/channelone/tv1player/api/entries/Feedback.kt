package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/***
 * @property isFeedbackEnabled = false if not set
 * @property feedbackOptions = null if not set
 * @property feedbackTimeoutSec = 180 if not set
 * @property feedbackToastLifetimeSec = 3 if not set
 * @property feedbackTextMaxLength = 500 if not set
 */
data class Feedback(
    @SerializedName("is_feedback_enabled") private val _isFeedbackEnabled: Boolean?,
    @SerializedName("feedback_options") private val _feedbackOptions: List<FeedbackJSONOption>?,
    @SerializedName("feedback_timeout_sec") private val _feedbackTimeoutSec: Long?,
    @SerializedName("feedback_toast_lifetime") private val _feedbackToastLifetimeSec: Long?,
    @SerializedName("feedback_text_max_length") private val _feedbackTextMaxLength: Int?
) {
    /**
     * Defaults apply on every read, so an instance parsed from JSON with absent keys still yields
     * values.
     */
    val isFeedbackEnabled
        get() = _isFeedbackEnabled ?: false

    /**
     * Unlike the other fields, this one has no default and may be null.
     */
    val feedbackOptions
        get() = _feedbackOptions

    val feedbackTimeoutSec
        get() = _feedbackTimeoutSec ?: 180

    /**
     * The JSON key lacks a unit suffix, but the value is read as seconds.
     */
    val feedbackToastLifetimeSec
        get() = _feedbackToastLifetimeSec ?: 3

    val feedbackTextMaxLength
        get() = _feedbackTextMaxLength ?: 500
}
