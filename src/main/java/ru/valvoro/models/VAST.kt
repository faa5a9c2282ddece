/*
 * Builds a VAST object from an XmlPullParser in one forward pass. parseVast finds the <VAST> root,
 * and readAd and its helpers descend element by element, each reading its element's attributes
 * before consuming the content. The private children, text and skip extensions keep the parser's
 * position in step: every element a helper is given must be consumed up to its own end tag.
 * Wrapper ads are read with the same code as InLine ads and also carry the next document's tag
 * URL.
 */
package ru.valvoro.models

import org.xmlpull.v1.XmlPullParser

/**
 * A parsed VAST document: its ads in document order (the pods) and its own error URLs. [url] is
 * the address it was loaded from.
 */
class VAST(val url: String, val pods: List<Ad>, val errors: List<String>) {

    companion object {
        /**
         * Reads the document from the parser standing on (or before) its root element. A root
         * other than <VAST> is rejected.
         */
        fun parseVast(parser: XmlPullParser, url: String): VAST {
            // Skips the start-document event and anything else before the root; a document with no
            // element at all is rejected.
            while (parser.eventType != XmlPullParser.START_TAG) {
                if (parser.eventType == XmlPullParser.END_DOCUMENT) throw IllegalArgumentException("No VAST root")
                parser.next()
            }
            if (parser.name != "VAST") throw IllegalArgumentException("Root is ${parser.name}, not VAST")
            val pods = mutableListOf<Ad>()
            val errors = mutableListOf<String>()
            // Unknown children of <VAST> are skipped whole, and ads keep document order, not
            // sequence order.
            parser.children { name ->
                when (name) {
                    "Ad" -> readAd(parser)?.let { pods += it }
                    "Error" -> parser.text().takeIf { it.isNotEmpty() }?.let { errors += it }
                    else -> parser.skip()
                }
            }
            return VAST(url, pods, errors)
        }

        /**
         * Returns the last <InLine> or <Wrapper> found, or null for an <Ad> with neither, which
         * parseVast then leaves out.
         */
        private fun readAd(parser: XmlPullParser): Ad? {
            // Attributes are read before children moves the parser off the start tag; after that
            // move, getAttributeValue no longer sees them.
            val id = parser.getAttributeValue(null, "id")
            // Only presence counts: sequence="1" and sequence="x" both mark a pod member.
            val isAdPod = parser.getAttributeValue(null, "sequence") != null
            var ad: Ad? = null
            parser.children { name ->
                when (name) {
                    "InLine" -> ad = Ad.InLine(id, isAdPod).also { readAdBody(parser, it) }
                    "Wrapper" -> {
                        // A throwaway InLine collects the wrapper's errors, impressions, creatives
                        // and extensions through the same readAdChild code.
                        val body = Ad.InLine(id, isAdPod)
                        var reference = ""
                        parser.children { child ->
                            if (child == "VASTAdTagURI") reference = parser.text() else readAdChild(parser, child, body)
                        }
                        // plusAssign runs while the new wrapper still has no creatives, so it
                        // copies only errors, impressions and extensions; the creatives are then
                        // added as parsed.
                        ad = Ad.Wrapper(id, reference).also { it += body; it.creatives += body.creatives }
                    }
                    else -> parser.skip()
                }
            }
            return ad
        }

        private fun readAdBody(parser: XmlPullParser, ad: Ad) {
            parser.children { name -> readAdChild(parser, name, ad) }
        }

        private fun readAdChild(parser: XmlPullParser, name: String, ad: Ad) {
            when (name) {
                "Error" -> parser.text().takeIf { it.isNotEmpty() }?.let { ad.errors += it }
                "Impression" -> parser.text().takeIf { it.isNotEmpty() }?.let { ad.impression += it }
                "Creatives" -> parser.children { creative ->
                    if (creative == "Creative") readCreative(parser)?.let { ad.creatives += it } else parser.skip()
                }
                "Extensions" -> parser.children { extension ->
                    if (extension == "Extension") ad.extensions += readExtension(parser) else parser.skip()
                }
                else -> parser.skip()
            }
        }

        private fun readCreative(parser: XmlPullParser): Creative.Linear? {
            // Falls back to the adId attribute when id is missing; both may be null.
            val creativeId = parser.getAttributeValue(null, "id") ?: parser.getAttributeValue(null, "adId")
            var linear: Creative.Linear? = null
            // Companion and nonlinear creatives are skipped, so such a <Creative> yields null and
            // is not added.
            parser.children { name ->
                if (name == "Linear") linear = readLinear(parser, creativeId) else parser.skip()
            }
            return linear
        }

        private fun readLinear(parser: XmlPullParser, creativeId: String?): Creative.Linear {
            val skipOffset = parser.getAttributeValue(null, "skipoffset")
            var duration = 0.0
            var adParameters: String? = null
            val mediaFiles = mutableListOf<MediaFile>()
            val trackingEvents = mutableMapOf<String, MutableList<String>>()
            val videoClicks = mutableListOf<VideoClick>()
            parser.children { name ->
                when (name) {
                    "Duration" -> duration = parseDuration(parser.text())
                    "AdParameters" -> adParameters = parser.text()
                    "MediaFiles" -> parser.children { file ->
                        if (file == "MediaFile") readMediaFile(parser)?.let { mediaFiles += it } else parser.skip()
                    }
                    "TrackingEvents" -> parser.children { tracking ->
                        if (tracking == "Tracking") {
                            // A <Tracking> without an event attribute is grouped under the empty
                            // string.
                            val event = parser.getAttributeValue(null, "event").orEmpty()
                            val url = parser.text()
                            // Empty URLs are dropped; several URLs for one event accumulate in
                            // document order.
                            if (url.isNotEmpty()) trackingEvents.getOrPut(event) { mutableListOf() } += url
                        } else parser.skip()
                    }
                    "VideoClicks" -> parser.children { click ->
                        val url = parser.text()
                        // Each child of <VideoClicks> is kept with its tag name as type, so
                        // ClickThrough, ClickTracking and CustomClick all land here.
                        if (url.isNotEmpty()) videoClicks += VideoClick(click, url)
                    }
                    else -> parser.skip()
                }
            }
            return Creative.Linear(creativeId, duration, skipOffset, adParameters, mediaFiles, trackingEvents, videoClicks)
        }

        private fun readMediaFile(parser: XmlPullParser): MediaFile? {
            val mimeType = parser.getAttributeValue(null, "type").orEmpty()
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val bitrate = parser.getAttributeValue(null, "bitrate")?.toIntOrNull() ?: 0
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            val url = parser.text()
            // A media file with no URL is dropped; the rest of the creative is still kept.
            return if (url.isEmpty()) null else MediaFile(url, mimeType, width, height, bitrate, apiFramework)
        }

        private fun readExtension(parser: XmlPullParser): Extension {
            val type = parser.getAttributeValue(null, "type")
            val value = parser.text()
            return when {
                // equals on a null type is false, so an extension without a type becomes
                // Other(null, value).
                type.equals("bannerId", true) -> Extension.BannerId(value)
                type.equals("AdTune", true) -> Extension.AdTune(value)
                else -> Extension.Other(type, value)
            }
        }

        /** "HH:MM:SS" or "HH:MM:SS.mmm" in seconds; anything else is 0. */
        private fun parseDuration(text: String): Double {
            // For example, "00:00:15.5" gives 15.5 and "01:02:03" gives 3723.0, while "15" has one
            // part and gives 0.
            val parts = text.split(":")
            if (parts.size != 3) return 0.0
            val hours = parts[0].toIntOrNull() ?: return 0.0
            val minutes = parts[1].toIntOrNull() ?: return 0.0
            val seconds = parts[2].toDoubleOrNull() ?: return 0.0
            return hours * 3600 + minutes * 60 + seconds
        }

        /** Runs [block] on each child element of the current one, leaving the parser on its end tag. */
        private inline fun XmlPullParser.children(block: (String) -> Unit) {
            // Depth of the element whose children are walked; its end tag at this depth ends the
            // loop.
            val depth = depth
            var event = next()
            while (!(event == XmlPullParser.END_TAG && this.depth == depth) && event != XmlPullParser.END_DOCUMENT) {
                // block must consume the child to its end tag, by text, skip or a nested children
                // call; otherwise the child's descendants reach block as if they were siblings.
                if (event == XmlPullParser.START_TAG) block(name)
                event = next()
            }
        }

        /** The text (or CDATA) of the current element, trimmed; the parser ends on its end tag. */
        private fun XmlPullParser.text(): String {
            val builder = StringBuilder()
            val depth = depth
            var event = next()
            // Stops only at this element's end tag, so text inside nested elements is appended
            // too; for example, <a>x<b>y</b></a> gives "xy".
            while (!(event == XmlPullParser.END_TAG && this.depth == depth)) {
                if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) builder.append(text)
                // Checked after appending, so truncated input ends the loop instead of reading
                // past the document's end.
                if (event == XmlPullParser.END_DOCUMENT) break
                event = next()
            }
            return builder.toString().trim()
        }

        /**
         * Passes over the current element and everything inside it, leaving the parser on its end
         * tag.
         */
        private fun XmlPullParser.skip() {
            val depth = depth
            var event = next()
            while (!(event == XmlPullParser.END_TAG && this.depth == depth) && event != XmlPullParser.END_DOCUMENT) {
                event = next()
            }
        }
    }
}
