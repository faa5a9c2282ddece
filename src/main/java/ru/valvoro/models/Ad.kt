package ru.valvoro.models

/**
 * One <Ad> of a VAST document: an InLine that holds the creatives, or a Wrapper that points at the
 * next VAST document. An ad with a sequence attribute is part of an ad pod.
 */
sealed class Ad(val ID: String?) {
    val errors = mutableListOf<String>()
    val impression = mutableListOf<String>()
    val extensions = mutableListOf<Extension>()
    val creatives = mutableListOf<Creative.Linear>()

    /**
     * Takes over what a wrapper on the way here asked to track: its error and impression URLs, its
     * extensions and the tracking events and click trackers of its linear creative.
     */
    operator fun plusAssign(wrapper: Ad) {
        errors += wrapper.errors
        impression += wrapper.impression
        extensions += wrapper.extensions
        val wrapperLinear = wrapper.creatives.firstOrNull() ?: return
        creatives.forEach { creative ->
            wrapperLinear.trackingEvents.forEach { (event, urls) ->
                creative.trackingEvents.getOrPut(event) { mutableListOf() } += urls
            }
            creative.videoClicks += wrapperLinear.videoClicks.filter { it.type == VideoClick.CLICK_TRACKING }
        }
    }

    class InLine(ID: String?, val isAdPod: Boolean) : Ad(ID)

    class Wrapper(ID: String?, val referenceUri: String) : Ad(ID)
}

sealed class Creative {
    /** A linear creative: its duration in seconds, skip offset, media files, trackers and clicks. */
    class Linear(
        val creativeId: String?,
        val duration: Double,
        val skipOffset: String?,
        val adParameters: String?,
        val mediaFiles: MutableList<MediaFile>,
        val trackingEvents: MutableMap<String, MutableList<String>>,
        val videoClicks: MutableList<VideoClick>,
    ) : Creative()
}

/** A <ClickThrough>, <ClickTracking> or <CustomClick> URL. */
data class VideoClick(val type: String, val url: String) {
    companion object {
        const val CLICK_THROUGH = "ClickThrough"
        const val CLICK_TRACKING = "ClickTracking"
    }
}

data class MediaFile(
    val url: String,
    val mimeType: String,
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val apiFramework: String?,
) {
    /** VPAID and MRAID are told by the API framework, video by the mime type. */
    val fileType: FileType
        get() = when {
            apiFramework.equals("VPAID", true) -> FileType.VPAID
            apiFramework.equals("MRAID", true) || mimeType.equals("text/html", true) -> FileType.MRAID
            mimeType.startsWith("video/", true) || mimeType.contains("mpegurl", true) ||
                mimeType.equals("application/dash+xml", true) -> FileType.VIDEO
            else -> FileType.UNKNOWN
        }
}

enum class FileType { VIDEO, MRAID, VPAID, UNKNOWN }

/** An <Extension> the SDK reads: the banner id and the AdTune token. Others are kept by type. */
sealed class Extension {
    class BannerId(val bannerId: String) : Extension()
    class AdTune(val token: String) : Extension()
    class Other(val type: String?, val value: String) : Extension()
}
