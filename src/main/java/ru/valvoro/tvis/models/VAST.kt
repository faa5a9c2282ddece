/*
 * Parses a VAST document of overlay adverts into a VAST object through the DOM. createFromXml
 * walks the root's <Ad> elements, readAd picks an InLine or a Wrapper, and readBody fills that
 * ad's lists. readNonLinear turns each <NonLinear> into a creative with its resources and
 * trackers. Ads with a sequence attribute go to the pod list and the others to ads. The classes
 * below are the model these steps produce, plus the VPaidModel that the VPAID view runs.
 */
package ru.valvoro.tvis.models

import org.w3c.dom.Element
import ru.valvoro.tvis.adstate.BannerMeta
import ru.valvoro.tvis.extensions.toXmlDocument

/**
 * A VAST document of interactive adverts: the ads of its pods (by sequence) and the ads outside a
 * pod.
 */
class VAST(val pods: List<Pair<Int, Ad?>>, val ads: List<Ad>) {

    companion object {
        fun createFromXml(xml: String): VAST {
            // The root's name is not checked here; only its direct <Ad> children are read.
            val root = xml.toXmlDocument().documentElement
            val pods = mutableListOf<Pair<Int, Ad?>>()
            val ads = mutableListOf<Ad>()
            root.children("Ad").forEach { element ->
                val ad = readAd(element)
                // A sequence that is not an integer counts as none, so sequence="a" puts the ad in
                // ads.
                val sequence = element.getAttribute("sequence").toIntOrNull()
                // A pod entry is kept even when readAd found neither InLine nor Wrapper, as a null
                // ad at its sequence; outside pods such ads are dropped.
                if (sequence != null) pods += sequence to ad else if (ad != null) ads += ad
            }
            // sortedBy is stable, so pod entries with equal sequence keep document order.
            return VAST(pods.sortedBy { it.first }, ads)
        }

        private fun readAd(element: Element): Ad? {
            // getAttribute gives an empty string for a missing attribute, and that is turned into
            // null here.
            val id = element.getAttribute("id").takeIf { it.isNotEmpty() }
            // An <InLine> wins over a <Wrapper> in the same <Ad>.
            element.children("InLine").firstOrNull()?.let { inline ->
                return Ad.InLine(id).also { readBody(inline, it) }
            }
            element.children("Wrapper").firstOrNull()?.let { wrapper ->
                val reference = wrapper.children("VASTAdTagURI").firstOrNull()?.text().orEmpty()
                return Ad.Wrapper(id, reference).also { readBody(wrapper, it) }
            }
            return null
        }

        private fun readBody(element: Element, ad: Ad) {
            element.children("Error").mapNotNullTo(ad.errors) { it.text().takeIf(String::isNotEmpty) }
            element.children("Impression").mapNotNullTo(ad.impression) { it.text().takeIf(String::isNotEmpty) }
            element.children("Extensions").flatMap { it.children("Extension") }.mapTo(ad.extensions) {
                Extension(it.getAttribute("type"), it.text())
            }
            element.children("Creatives").flatMap { it.children("Creative") }.forEach { creative ->
                creative.children("NonLinearAds").flatMap { it.children("NonLinear") }.forEach { ad.creatives += readNonLinear(it, creative) }
                // A linear creative is kept only as a marker with its id, which is "" when the
                // attribute is missing.
                if (creative.children("Linear").isNotEmpty()) ad.creatives += Creative.Linear(creative.getAttribute("id"))
            }
        }

        private fun readNonLinear(element: Element, creative: Element): Creative.NonLinear {
            val trackingEvents = mutableMapOf<String, MutableList<String>>()
            // Tracking comes from the whole <Creative>'s NonLinearAds, so every NonLinear in it
            // gets the same events; empty URLs are not filtered.
            creative.children("NonLinearAds").flatMap { it.children("TrackingEvents") }.flatMap { it.children("Tracking") }.forEach {
                trackingEvents.getOrPut(it.getAttribute("event")) { mutableListOf() } += it.text()
            }
            val resources = mutableListOf<Resource>()
            // Resources keep this order: static, then iframe, then HTML.
            element.children("StaticResource").forEach { resources += Resource(it.text(), FileType.of(it.getAttribute("creativeType"))) }
            element.children("IFrameResource").forEach { resources += Resource(it.text(), FileType.IFRAME) }
            element.children("HTMLResource").forEach { resources += Resource(it.text(), FileType.HTML) }
            // scalable is true only for "true" in any letter case, and a missing or unparsable
            // size is 0.
            return Creative.NonLinear(
                width = element.getAttribute("width").toIntOrNull() ?: 0,
                height = element.getAttribute("height").toIntOrNull() ?: 0,
                scalable = element.getAttribute("scalable").toBoolean(),
                apiFramework = element.getAttribute("apiFramework").takeIf { it.isNotEmpty() },
                adParameters = element.children("AdParameters").firstOrNull()?.text(),
                resources = resources,
                videoClicks = element.children("NonLinearClickThrough").map { it.text() },
                videoClicksTracking = element.children("NonLinearClickTracking").map { it.text() },
                trackingEvents = trackingEvents,
                minSuggestedDuration = parseDuration(element.getAttribute("minSuggestedDuration")),
            )
        }

        /** "HH:MM:SS" in milliseconds; anything else is 0. */
        private fun parseDuration(text: String): Long {
            // For example, "00:01:30.5" gives (60 + 30.5) × 1000 = 90500, while an empty attribute
            // splits into one part and gives 0.
            val parts = text.split(":")
            if (parts.size != 3) return 0
            val seconds = (parts[0].toLongOrNull() ?: return 0) * 3600 + (parts[1].toLongOrNull() ?: return 0) * 60
            return ((seconds + (parts[2].toDoubleOrNull() ?: return 0)) * 1000).toLong()
        }

        private fun Element.children(name: String): List<Element> {
            val nodes = childNodes
            // Only direct child elements match; text and comment nodes fail the cast and are
            // dropped.
            return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }.filter { it.tagName == name }
        }

        /**
         * textContent joins the text of all descendants, so nested markup is flattened before
         * trimming.
         */
        private fun Element.text(): String = textContent.orEmpty().trim()
    }
}

/** One <Ad>: an InLine with its creatives, or a Wrapper that points at the next document. */
sealed class Ad(val ID: String?) {
    val errors = mutableListOf<String>()
    val impression = mutableListOf<String>()
    val extensions = mutableListOf<Extension>()
    val creatives = mutableListOf<Creative>()

    /** Takes over what a wrapper on the way here asked to track: its impressions and extensions. */
    operator fun plusAssign(wrapper: Ad) {
        // Errors are not taken over; only impressions and extensions are.
        impression += wrapper.impression
        extensions += wrapper.extensions
    }

    class InLine(ID: String?) : Ad(ID) {
        /**
         * Built once at construction, so it carries the id the ad was created with.
         */
        val meta = BannerMeta(ID)
    }

    class Wrapper(ID: String?, val referenceUri: String) : Ad(ID)
}

sealed class Creative {
    class Linear(val id: String?) : Creative()

    /** An overlay creative: its size, resources, clicks and trackers; duration in milliseconds. */
    class NonLinear(
        val width: Int,
        val height: Int,
        val scalable: Boolean,
        val apiFramework: String?,
        val adParameters: String?,
        val resources: List<Resource>,
        val videoClicks: List<String>,
        val videoClicksTracking: List<String>,
        val trackingEvents: Map<String, List<String>>,
        val minSuggestedDuration: Long,
    ) : Creative() {
        /**
         * The check ignores letter case, so "vpaid" also counts.
         */
        fun hasVpaid(): Boolean = apiFramework.equals("VPAID", ignoreCase = true)
    }
}

data class Resource(val url: String, val fileType: FileType)

data class Extension(val type: String, val value: String)

enum class FileType {
    JAVASCRIPT, IMAGE, HTML, IFRAME, NOT_SUPPORTED;

    companion object {
        /**
         * The javascript check comes first. HTML and IFRAME are never returned here; the resource
         * tag sets them.
         */
        fun of(creativeType: String): FileType = when {
            creativeType.contains("javascript", true) -> JAVASCRIPT
            creativeType.startsWith("image/", true) -> IMAGE
            else -> NOT_SUPPORTED
        }
    }
}

/** What the VPAID view runs: the unit's script and the initAd arguments, with the ad's trackers. */
data class VPaidModel(
    val width: Int,
    val height: Int,
    val scalable: Boolean,
    val adParameters: String?,
    val params: List<Params>,
    val extensions: List<Extension>,
    val videoClicks: List<String>,
    val videoClicksTracking: List<String>,
    val impression: List<String>,
    val trackingEvents: Map<String, List<String>>,
    val minSuggestedDuration: Long,
    val duration: Long,
    val viewMode: ViewMode,
) {
    data class Params(val url: String, val fileType: FileType)

    enum class ViewMode(val value: String) { NORMAL("normal"), THUMBNAIL("thumbnail"), FULLSCREEN("fullscreen") }
}
