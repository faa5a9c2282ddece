/*
 * Drives AdViewer and AdPrepareUseCase against a MockWebServer and checks how an ad request ends:
 * by timeout, by a no-banner answer, by a refused host, by a cut wrapper chain, or as an inline ad
 * with filtered media files. JUnit makes a new instance per test, so each test gets its own
 * started server, its own two event buses and the lists that record them. settings wires those
 * buses into ComplexSettings. inline, wrapper and file build VAST XML whose URLs point back at the
 * server, so the server hands out a test's enqueued responses in the order the code requests them.
 */
package ru.valvoro.ctc_android_adsdk

import android.app.Application
import android.widget.FrameLayout
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.valvoro.ctc_android_adsdk.adSettings.ComplexSettings
import ru.valvoro.ctc_android_adsdk.useCases.AdPrepareResult
import ru.valvoro.ctc_android_adsdk.useCases.AdPrepareUseCase
import ru.valvoro.extensions.toXmlPullParser
import ru.valvoro.models.Ad
import ru.valvoro.models.HttpClientSettings
import ru.valvoro.models.VAST
import tv.valvoro.ads.entries.CreativeQuality
import tv.valvoro.ads.listeners.AdEventBus
import tv.valvoro.ads.listeners.AdProcessingEvent
import tv.valvoro.ads.listeners.AdsBlockEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdLoadingTest {

    /**
     * Started on construction so server.url already works in the XML builders; tearDown shuts it
     * after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val context = RuntimeEnvironment.getApplication()
    private val blockEvents = AdEventBus<AdsBlockEvent>()
    private val processingEvents = AdEventBus<AdProcessingEvent>()
    /**
     * These must stay below the bus fields: property initializers run top to bottom, and moving
     * these up would pass a bus that is not yet set.
     */
    private val seenBlockEvents = record(blockEvents)
    private val seenProcessingEvents = record(processingEvents)

    @After
    fun tearDown() = server.shutdown()

    /**
     * The collector is launched on Dispatchers.Unconfined, so it starts at once in the calling
     * thread instead of waiting for a dispatch, and it later runs on whichever thread emits. The
     * synchronized list lets those threads and the test thread share it.
     */
    private fun <T> record(bus: AdEventBus<T>): MutableList<T> =
        Collections.synchronizedList(mutableListOf<T>()).also { list ->
            CoroutineScope(Dispatchers.Unconfined).launch { bus.events.collect { list += it } }
        }

    /**
     * The defaults give an empty advert-domain list, no nesting limit, no MIME order and no target
     * quality, so each test sets only the rule it checks. The view factory makes a fresh
     * FrameLayout on each call, and the show confirmation answers its callback with false at once.
     */
    private fun settings(
        domains: List<String> = emptyList(),
        nestingLimit: Int? = null,
        mimetypeOrder: List<String> = emptyList(),
        quality: CreativeQuality? = null,
    ) = ComplexSettings(
        inlineView = { FrameLayout(context) },
        adShowConfirmation = { it(false) },
        httpClientSettings = HttpClientSettings(httpAdvertDomains = domains),
        adProcessingEventBus = processingEvents,
        adsBlockEventBus = blockEvents,
        vastWrapperNestingLimit = nestingLimit,
        mimetypeOrder = mimetypeOrder,
        creativeQuality = quality,
    )

    /**
     * Builds one inline ad with a 15-second linear creative and an impression URL on the server.
     * files is pasted raw into MediaFiles, so inline("") yields a creative with no media files.
     */
    private fun inline(files: String) = """<?xml version="1.0"?><VAST version="3.0"><Ad id="a1"><InLine>
        <Impression>${server.url("/imp")}</Impression><Creatives><Creative id="c1"><Linear><Duration>00:00:15</Duration>
        <MediaFiles>$files</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * The Error URL keeps the [ERRORCODE] macro, so a recorded path such as /err?code=302 shows
     * which code the wrapper was reported with.
     */
    private fun wrapper(next: String) = """<?xml version="1.0"?><VAST version="3.0"><Ad id="w"><Wrapper>
        <VASTAdTagURI><![CDATA[${server.url(next)}]]></VASTAdTagURI><Error><![CDATA[${server.url("/err")}?code=[ERRORCODE]]]></Error>
        </Wrapper></Ad></VAST>"""

    /**
     * Each media file is progressive and 640x360; the type defaults to MP4 and the bitrate to
     * 1000.
     */
    private fun file(url: String, type: String = "video/mp4", bitrate: Int = 1000) =
        """<MediaFile delivery="progressive" type="$type" width="640" height="360" bitrate="$bitrate"><![CDATA[$url]]></MediaFile>"""

    /**
     * The first document is parsed in memory, so it costs no request; only wrapper targets, error
     * URLs and similar calls reach the server.
     */
    private fun useCase(xml: String, settings: ComplexSettings) =
        AdPrepareUseCase(VAST.parseVast(xml.toXmlPullParser(), "root"), settings, context, 1)

    @Test
    fun requestOutlastingTheLoadingTimeoutEndsAsNoAd() = runBlocking {
        // The body is held back one second. With 200 passed to AdViewer, the test expects the
        // request to be cut off rather than to finish with this ad.
        server.enqueue(MockResponse().setBody(inline("")).setBodyDelay(1, TimeUnit.SECONDS))
        val viewer = AdViewer(settings(), server.url("/vast").toString(), 200, 1, emptyList())

        assertTrue(viewer.isEmpty())
        assertTrue(seenBlockEvents.first() is AdsBlockEvent.AdRequest)
        // An AdRequest event opens the block, and the cut-off shows as a CancellationException
        // inside the last AdRequestError event, not as an exception thrown out of the test.
        assertTrue((seenBlockEvents.last() as AdsBlockEvent.AdRequestError).error is CancellationException)
    }

    @Test
    fun noBannerAnswerAndForbiddenHostEndAsNoAd() = runBlocking {
        server.enqueue(MockResponse().setBody("<nobanner></nobanner>"))
        assertTrue(AdViewer(settings(), server.url("/vast").toString(), 5_000, 1, emptyList()).isEmpty())
        // Only the first viewer has run so far, so exactly one EndProcessingAd is expected, and it
        // carries noBanner true.
        val end = seenProcessingEvents.filterIsInstance<AdProcessingEvent.EndProcessingAd>().single()
        assertEquals(true, end.adData.noBanner)

        // A host outside the allowed advert domains is never asked.
        assertTrue(AdViewer(settings(domains = listOf("*.ads.example")), server.url("/vast").toString(), 5_000, 2, emptyList()).isEmpty())
        // The count stays at 1 from the first viewer: the server's own host does not match
        // *.ads.example, so the second viewer sends nothing.
        assertEquals(1, server.requestCount)
        // The refusal arrives as the only GotErrorWhileUnwrap across both viewers, with code 403.
        val refused = seenProcessingEvents.filterIsInstance<AdProcessingEvent.GotErrorWhileUnwrap>().single()
        assertEquals(403, refused.adData.errorCode)
    }

    @Test
    fun wrapperChainPastTheNestingLimitIsCutAndReported() = runBlocking {
        // Queue order matches request order: /w1 answers with a wrapper to /w2, /w2 answers with a
        // wrapper to /w3, and the three 204s answer the error pings.
        server.enqueue(MockResponse().setBody(wrapper("/w2")))
        server.enqueue(MockResponse().setBody(wrapper("/w3")))
        repeat(3) { server.enqueue(MockResponse().setResponseCode(204)) }
        // With nesting limit 1, the chain is cut after the answer from /w2, so /w3 is never
        // requested.
        val useCase = useCase(wrapper("/w1"), settings(nestingLimit = 1))

        // The cut chain yields one slot holding no inline ad, rather than an empty list.
        assertEquals(listOf<Ad.InLine?>(null), useCase.vastAds.await())
        val state = useCase.state.value as AdPrepareResult.ErrorWhileUnwrap
        assertEquals(302, state.error.code)
        // Takes every recorded request in arrival order. Each of the three wrappers (the in-memory
        // root, the one from /w1 and the one from /w2) carries an Error URL, and all three are
        // called with code 302.
        val paths = (1..server.requestCount).map { server.takeRequest().path }
        assertEquals(listOf("/w1", "/w2"), paths.take(2))
        assertEquals(List(3) { "/err?code=302" }, paths.drop(2))
    }

    @Test
    fun inlineKeepsAllowedHostsInMimeOrderAndPicksTheBitrateAtOrAboveTheTarget() = runBlocking {
        // Tracing the rules: b and e are dropped for their hosts, since badads.example is not a
        // subdomain of ads.example. f is on an allowed host but is dropped too; unlike the kept
        // files, its type is absent from mimetypeOrder. The rest sort MP4 before WebM, giving c,
        // d, a.
        val files = file("http://cdn.ads.example/a.webm", "video/webm", 3000) +
            file("http://evil.example/b.mp4", "video/mp4", 3000) +
            file("http://ads.example/c.mp4", "video/mp4", 1000) +
            file("http://cdn.ads.example/d.mp4", "video/mp4", 2000) +
            file("http://badads.example/e.mp4", "video/mp4", 2000) +
            file("http://ads.example/f.ogg", "video/ogg", 500)
        val settings = settings(
            domains = listOf("ads.example"),
            mimetypeOrder = listOf("video/mp4", "video/webm"),
            quality = CreativeQuality(bitrate = 1500),
        )
        val useCase = useCase(inline(files), settings)

        val ad = useCase.vastAds.await().single()!!
        assertEquals(
            listOf("http://ads.example/c.mp4", "http://cdn.ads.example/d.mp4", "http://cdn.ads.example/a.webm"),
            ad.creatives.single().mediaFiles.map { it.url }
        )
        // Of the kept bitrates 1000, 2000 and 3000, 2000 is the lowest that is not below the 1500
        // target, and it is what the ad data reports.
        assertEquals(2000, useCase.mapAdToAdData(ad, null).videoBitrate)
    }
}
