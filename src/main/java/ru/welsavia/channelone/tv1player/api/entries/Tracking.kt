/*
 * Gson fills these fields from the tracking JSON, and every field is nullable, so a key missing
 * from the answer reads as null, not as an empty list. Callers must treat null and empty alike.
 * Events holds one list of pixel URLs per player event. Tracking pairs it with the frequency for
 * resending failed ad tracking.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "tracking" section of the remote config, of an orbit and of an EPG programme: the pixel
 * URLs to call for each player event.
 */
data class Tracking(
    @SerializedName("events") val events: Events?,
    @SerializedName("ad_tracking_failed_sending_frequency") val adTrackingFailedSendingFrequency: Int?,
) {
    /**
     * Each property is the URL list for one event. A key absent from the JSON leaves its list
     * null. Some events have two lists, such as heartbeat_tracking_urls and
     * heartbeat_tns_tracking_urls. Adding an event means adding its exact JSON key in
     * SerializedName, because Gson matches on that string rather than on the Kotlin property name.
     * A typo there leaves the list null and raises no error.
     */
    data class Events(
        @SerializedName("ad_block_end_tracking_urls") val adBlockEndTrackingUrls: List<String>?,
        @SerializedName("ad_block_skip_tracking_urls") val adBlockSkipTrackingUrls: List<String>?,
        @SerializedName("ad_creative_loaded") val adCreativeLoaded: List<String>?,
        @SerializedName("ad_creative_vast_loaded") val adCreativeVastLoaded: List<String>?,
        @SerializedName("ad_request_no_wrapper_tracking_urls") val adRequestNoWrapperTrackingUrls: List<String>?,
        @SerializedName("ad_tracking_failed") val adTrackingFailed: List<String>?,
        @SerializedName("ads_error_tracking_urls") val adsErrorTrackingUrls: List<String>?,
        @SerializedName("advert_click_tracking_urls") val advertClickTrackingUrls: List<String>?,
        @SerializedName("api_error_urls") val apiErrorUrls: List<String>?,
        @SerializedName("blackout_start_tracking_urls") val blackoutStartTrackingUrls: List<String>?,
        @SerializedName("content_end_tracking_urls") val contentEndTrackingUrls: List<String>?,
        @SerializedName("content_start") val contentStart: List<String>?,
        @SerializedName("creative_end_tracking_urls") val creativeEndTrackingUrls: List<String>?,
        @SerializedName("error_tracking_urls") val errorTrackingUrls: List<String>?,
        @SerializedName("feedback_error_urls") val feedbackErrorUrls: List<String>?,
        @SerializedName("feedback_send_urls") val feedbackSendUrls: List<String>?,
        @SerializedName("first_play") val firstPlay: List<String>?,
        @SerializedName("first_play_or_ad_urls") val firstPlayOrAdUrls: List<String>?,
        @SerializedName("heartbeat_tns_tracking_urls") val heartbeatTnsTrackingUrls: List<String>?,
        @SerializedName("heartbeat_tracking_urls") val heartbeatTrackingUrls: List<String>?,
        @SerializedName("init_complete_tracking_urls") val initCompleteTrackingUrls: List<String>?,
        @SerializedName("pause_end_tracking_urls") val pauseEndTrackingUrls: List<String>?,
        @SerializedName("pause_start_tracking_urls") val pauseStartTrackingUrls: List<String>?,
        @SerializedName("socdem_error_urls") val socdemErrorUrls: List<String>?,
        @SerializedName("socdem_load_urls") val socdemLoadUrls: List<String>?,
        @SerializedName("socdem_request_urls") val socdemRequestUrls: List<String>?,
        @SerializedName("start_creative_tracking_urls") val startCreativeTrackingUrls: List<String>?,
        @SerializedName("stream_fail_urls") val streamFailUrls: List<String>?,
        @SerializedName("tvis_creative_end_urls") val tvisCreativeEndUrls: List<String>?,
        @SerializedName("tvis_creative_expanded_urls") val tvisCreativeExpandedUrls: List<String>?,
        @SerializedName("tvis_creative_start_urls") val tvisCreativeStartUrls: List<String>?,
        @SerializedName("tvis_error_urls") val tvisErrorUrls: List<String>?,
        @SerializedName("tvis_request_urls") val tvisRequestUrls: List<String>?,
    )
}
