/*
 * Loads one ad response and turns it into a content provider. load reports the request, builds the
 * request URL and stores it on the viewer, fetches the XML, and branches on the first start tag. A
 * VAST root is parsed into a model. A nobanner root posts an end-of-processing event. Any other
 * root posts an XML parsing error and returns null. A VAST with an empty pod list also fires its
 * error URLs and posts an empty-VAST error. The viewer's preparedUrl is shared state, and every
 * event posted in this file reads it.
 */
package ru.valvoro.ctc_android_adsdk

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import org.xml.sax.SAXParseException
import org.xmlpull.v1.XmlPullParser
import ru.valvoro.ctc_android_adsdk.adSettings.ComplexSettings
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adcontentproviders.MraidContentProvider
import ru.valvoro.ctc_android_adsdk.adcontentproviders.VASTContentProvider
import ru.valvoro.ctc_android_adsdk.network.NetworkManager
import ru.valvoro.extensions.clearEmptyParams
import ru.valvoro.extensions.prepareUrlWithParams
import ru.valvoro.extensions.processBrackets
import ru.valvoro.extensions.processMustaches
import ru.valvoro.extensions.toXmlPullParser
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.models.ErrorTracking
import ru.valvoro.models.VAST
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.listeners.AdProcessingEvent
import tv.valvoro.ads.listeners.AdsBlockEvent

/**
 * Класс (по сути обертка) для асинхронной загрузки рекламы
 */
class AdLoader(
    private val viewer: AdViewer,
    private val url: String,
    private val adSettings: AdSettings,
    private val requestNum: Int
) {
    suspend fun load(): AdContentProvider<*>? {
        return try {
            withContext(Dispatchers.IO) { AdRequestReporter(adSettings, viewer, requestNum).report() }
            // Stored on the viewer before the fetch, so events posted after this point, including
            // those from the catch blocks, name this URL.
            viewer.preparedUrl =
                url.prepareUrlWithParams(adSettings.slotLengthInterface?.currentSlotLengthSec, adSettings.gaid, adSettings.ruid).clearEmptyParams()
            val xml: String = NetworkManager.getData(viewer.preparedUrl, adSettings.httpClientSettings, viewer.onGotErrorWhileUnwrap).await()
            val parser = xml.toXmlPullParser()
            var eventType = parser.eventType
            // Skips the prolog up to the first start tag. If there is none, the loop stops at
            // END_DOCUMENT, where getName gives null, so the when takes the error branch.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG)
                    break
                eventType = parser.next()
            }
            val vast = when (parser.name) {
                "VAST" -> VAST.parseVast(parser, viewer.preparedUrl)
                "nobanner" -> {
                    adSettings.adProcessingEventBus?.post(
                        AdProcessingEvent.EndProcessingAd(
                            AdData(
                                requestUrl = viewer.preparedUrl,
                                noBanner = true,
                                isAdPod = viewer.getIsAdPodFromView(),
                            )
                        )
                    )
                    // No VAST model here, so vast stays null and the raw XML is later handed to
                    // MraidContentProvider.
                    null
                }
                else -> {
                    adSettings.adsBlockEventBus?.post(AdsBlockEvent.AdRequestError(viewer.preparedUrl, ErrorTracking.XmlParsingError()))
                    // Returns from load itself, not only from the when, so no provider is created.
                    return null
                }
            }
            if (vast != null) {
                // Only an empty, non-null pod list counts here; null pods skip this block. In both
                // cases loading still goes on to build a VASTContentProvider.
                if (vast.pods?.isEmpty() == true) {

                    val urlReplacersBrackets = mutableMapOf<String, String>()
                    adSettings.valuesForBrackets?.let {
                        urlReplacersBrackets.putAll(it)
                    }

                    // Set after the caller's values are copied, so it overrides any [ERRORCODE]
                    // entry they supplied.
                    urlReplacersBrackets["[ERRORCODE]"] = ErrorTracking.EmptyVastError().code.toString()

                    // Each error URL has its brackets replaced first, then its mustaches, then its
                    // empty params removed. The settings are passed only when they are
                    // ComplexSettings; otherwise null is passed.
                    NetworkManager.error(
                            vast.errors.map { errorUrl ->
                                errorUrl
                                    .processBrackets(urlReplacersBrackets)
                                    .processMustaches(adSettings.valuesForMustaches)
                                    .clearEmptyParams()
                            },
                            adSettings as? ComplexSettings, requestNum
                        )

                    adSettings.adsBlockEventBus?.post(
                        AdsBlockEvent.AdRequestError(
                            viewer.preparedUrl, ErrorTracking.EmptyVastError()
                        )
                    )
                }
            }
            vast?.let {
                VASTContentProvider.create(viewer.preparedUrl, it, viewer.context)
            } ?: MraidContentProvider.create(xml, viewer.context)
        } catch (e: SAXParseException){
            adSettings.adsBlockEventBus?.post(AdsBlockEvent.AdRequestError(viewer.preparedUrl, ErrorTracking.XmlParsingError()))
            null
        } catch (e: Exception){
            // The timeout from AdLoadingWithTimeout is reported here as a request error; any other
            // cancellation is rethrown so it propagates.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            // Unlike the SAX case, the caught exception itself is posted as the error.
            adSettings.adsBlockEventBus?.post(AdsBlockEvent.AdRequestError(viewer.preparedUrl, e))
            null
        }
    }
}
