/*
 * Default numbers used across the library, grouped by feature: network timeouts, player buffering,
 * ad timing and limits, feedback, panel hiding and request intervals. Every entry except the
 * cookie manager and the null field is a const val, which the compiler inlines into each caller,
 * so a changed value only reaches code that is recompiled.
 */
package ru.welsavia.channelone.tv1player.util

import java.net.CookieManager
import java.net.CookiePolicy

/**
 * Contains library's default values
 */
internal object DefaultValues {

    /**
     * A single mutable, process-wide cookie store; ACCEPT_ORIGINAL_SERVER keeps only cookies whose
     * domain matches the server that sent them.
     */
    var DEFAULT_COOKIE_MANAGER = CookieManager().also { it.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER) }

    const val DEFAULT_CONNECT_TIMEOUT = 10000
    const val DEFAULT_READ_TIMEOUT = 15000

    const val PLAYER_CONNECT_TIMEOUT_MS = 8_000
    const val PLAYER_READ_TIMEOUT_MS = 8_000

    const val DEFAULT_MIDROLL_TIMEOUT = 30_000L
    const val DEFAULT_AD_SCHEDULE_REFRESH_PERIOD = 20_000

    const val DEFAULT_DVR_AD_INJECTIONS_REFRESH_SEC = 20
    const val DEFAULT_LIVE_TIMELINE_LENGTH_SEC = 20

    const val DEFAULT_VALVORO_MAX_BUFFER_TIME_SIZE = 5000
    const val DEFAULT_VALVORO_MIN_BUFFER_TIME_SIZE = 4000
    const val DEFAULT_VALVORO_BUFFER_FOR_PLAYBACK = 1500
    const val DEFAULT_VALVORO_BUFFER_AFTER_REBUFFER = 3000

    const val DEFAULT_STREAM_BUFFERING_MARK = -1

    const val DEFAULT_DVR_FROM_PAUSE_TIMEOUT_SEC = 20

    const val PREROLLS_INTERVAL_SEC = 0
    const val CATCHUP_PREROLL_INTERVAL_SEC = 0

    const val AD_LOADING_TIMEOUT_SEC = 5
    const val AD_PREROLLS_TIMEOUT_SEC = 10

    const val PRELOAD_MIDROLL_INTERVAL_SEC = 3
    const val CATCHUP_PREROLL_TIMEOUT_SEC = 3

    const val DEFAULT_FREQUENCY_PERIOD_DAYS = 30
    const val DEFAULT_MIN_NUMBER_DAYS_TO_COMPARE = 15
    const val DEFAULT_LIMIT_ADS = 10
    const val DEFAULT_LIMIT_DAYS = 30
    /**
     * With no declared type this is inferred as Nothing?, so it can only ever hold null.
     */
    val AD_TRACKING_FAILED_SENDING_FREQUENCY = null

    const val DEFAULT_FEEDBACK_TIMEOUT_SEC = 180L

    const val DEFAULT_FEEDBACK_TEXT_MAX_LENGTH = 500

    const val DEFAULT_FEEDBACK_TOAST_LIFETIME_SEC = 3L

    const val HIDE_PANEL_TIME_IN_MILLIS = 3000L

    const val DEFAULT_FEATURE_CHECKER_REQUEST_PERIOD_SEC = 30

    /**
     * Evaluates to 600 at compile time.
     */
    const val DEFAULT_INTERNET_RESTRICTION_REQUEST_PERIOD_SEC = 10 * 60

    const val MIN_RESTRICTIONS_SCHEDULE_PERIOD = 10_000L
    const val DEFAULT_RESTRICTIONS_SCHEDULE_PERIOD = 60_000L
}
