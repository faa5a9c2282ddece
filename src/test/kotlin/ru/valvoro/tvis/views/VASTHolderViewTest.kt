/*
 * Checks how VASTHolderView turns a VAST wrapper into AdMeta while a MockWebServer answers the
 * unwrap requests. A listener object records each ended inline ad and each unwrap error into lists
 * that the tests inspect. metaOf prepares a fresh holder with this listener and JavaScript as the
 * accepted file type, then asks for its meta on a pool thread. It pumps the Robolectric main
 * looper until the answer arrives, since the holder's work needs that looper. The tests cover a
 * wrapper leading to an ad, the nesting limit, non-VAST answers, entities in a fetched document,
 * error URL calls and release before prepare.
 */
package ru.valvoro.tvis.views

import android.app.Application
import android.os.Looper
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.valvoro.tvis.adstate.AdMeta
import ru.valvoro.tvis.adstate.BannerMeta
import ru.valvoro.tvis.adstate.NoBannerMeta
import ru.valvoro.tvis.models.Ad
import ru.valvoro.tvis.models.FileType
import ru.valvoro.tvis.models.VAST
import ru.valvoro.tvis.models.VastError
import ru.valvoro.tvis.settings.ComplexSettings
import ru.valvoro.tvis.settings.VastProcessingListener

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VASTHolderViewTest {

    private val server = MockWebServer().apply { start() }
    /**
     * Filled from the listener callbacks during metaOf; each test instance starts with both lists
     * empty.
     */
    private val unwrapErrors = mutableListOf<VastError>()
    private val ended = mutableListOf<Ad.InLine>()
    private val listener = object : VastProcessingListener {
        override fun gotWrapperAd(wrapper: Ad.Wrapper, sessionId: String) = Unit
        override fun endProcessingAd(ad: Ad.InLine, sessionId: String) {
            ended += ad
        }
        override fun gotErrorWhileUnwrap(wrapper: Ad.Wrapper, error: Throwable, sessionId: String) {
            // The cast makes any reported error that is not a VastError fail the test with a
            // ClassCastException.
            unwrapErrors += error as VastError
        }
        override fun gotNoBannerWhileUnwrap(wrapper: Ad.Wrapper, sessionId: String) = Unit
        override fun startPlayingAd(ad: Ad.InLine?, sessionId: String, creativeUrl: String?) = Unit
        override fun endPlayingAd(ad: Ad.InLine?, sessionId: String) = Unit
        override fun onAdError(error: Throwable) = Unit
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * This wrapper has no Error element of its own; failing adds one where a test needs error
     * calls.
     */
    private fun wrapper(next: String) = """<VAST version="3.0"><Ad id="w"><Wrapper>
        <VASTAdTagURI><![CDATA[${server.url(next)}]]></VASTAdTagURI></Wrapper></Ad></VAST>"""

    /**
     * The only NonLinear resource has creativeType application/javascript, which matches
     * FileType.JAVASCRIPT in the settings used by metaOf. Its ad ID, tvis1, is what ended records.
     */
    private val inline = """<VAST version="3.0"><Ad id="tvis1"><InLine><Creatives><Creative><NonLinearAds>
        <NonLinear width="320" height="50" apiFramework="VPAID" minSuggestedDuration="00:00:10">
        <StaticResource creativeType="application/javascript"><![CDATA[http://cdn.example/vpaid.js]]></StaticResource>
        </NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>"""

    /** The holder works on the main thread: its meta is awaited elsewhere while the main looper runs. */
    private fun metaOf(xml: String): AdMeta {
        val holder = VASTHolderView(RuntimeEnvironment.getApplication())
        holder.prepare(VAST.createFromXml(xml), ComplexSettings(fileTypes = listOf(FileType.JAVASCRIPT), vastProcessingListener = listener))
        // getMeta is awaited on a pool thread, because blocking this thread would stop the main
        // looper from running the holder's work.
        val meta = CompletableFuture.supplyAsync { runBlocking { holder.getMeta() } }
        val deadline = System.currentTimeMillis() + 15_000
        // Idles the main looper in 10 ms steps until the future completes or 15 seconds pass.
        while (!meta.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // If the meta is still missing after the deadline, get times out after one more second and
        // fails the test instead of hanging.
        return meta.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun wrapperLeadsToTheInteractiveAdvert() {
        // Only the fetched answer is queued; the root wrapper is parsed in memory.
        server.enqueue(MockResponse().setBody(inline))
        assertTrue(metaOf(wrapper("/tvis")) is BannerMeta)
        assertEquals(listOf("tvis1"), ended.map { it.ID })
    }

    @Test
    fun unwrapStopsAtTheNestingLimitAndOnAnswersThatAreNoVast() {
        // Every answer is a wrapper pointing at /next again, so the chain has no end of its own.
        // Five requests followed by NoBannerMeta mean the holder stops by itself.
        repeat(5) { server.enqueue(MockResponse().setBody(wrapper("/next"))) }
        assertEquals(NoBannerMeta, metaOf(wrapper("/next")))
        assertEquals(5, server.requestCount)

        // An HTML body in place of VAST also ends as NoBannerMeta.
        server.enqueue(MockResponse().setBody("<html/>"))
        assertEquals(NoBannerMeta, metaOf(wrapper("/page")))
        // The errors arrive in order: 302 for the over-long chain, then 101 for the HTML answer.
        assertEquals(listOf(302, 101), unwrapErrors.map { it.code })
    }

    @Test
    fun aFetchedAdvertReadsNoFileThatItsEntitiesName() {
        // The temp file holds a URL that would show up in the ad's errors if the entity were
        // expanded from disk.
        val file = File.createTempFile("local", ".txt").apply { writeText("http://local.example/error"); deleteOnExit() }
        val named = inline.replace("<InLine>", "<InLine><Error>&local;</Error>")
        // The DOCTYPE declares local as an external entity naming the temp file, and the inline's
        // new Error element refers to it.
        server.enqueue(MockResponse().setBody("<!DOCTYPE VAST [<!ENTITY local SYSTEM \"${file.toURI()}\">]>$named"))
        assertTrue(metaOf(wrapper("/tvis")) is BannerMeta)
        // The ad still resolves, and its error list is empty: the file's text did not become an
        // error URL.
        assertEquals(emptyList<String>(), ended.single().errors)
    }

    @Test
    fun aTrackedErrorCallsTheErrorAddressesOfItsOwnAdvertOnce() {
        // A dispatcher answers every request with an empty 200, so error calls need no queued
        // responses.
        val errors = MockWebServer().apply {
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse() }
            start()
        }
        // The Error URL ends in [ERRORCODE], so a recorded path shows both which advert was
        // reported and with what code.
        fun failing(name: String) = wrapper("/page").replace("<Wrapper>", "<Wrapper><Error><![CDATA[${errors.url("/$name/[ERRORCODE]")}]]></Error>")
        // One HTML answer is queued per metaOf call, so each failing wrapper's unwrap ends in an
        // error.
        repeat(2) { server.enqueue(MockResponse().setBody("<html/>")) }
        metaOf(failing("first"))
        metaOf(failing("second"))
        // Waits up to three seconds for each of three requests and drops the timeouts, so a
        // repeated or stray call would lengthen the list. Sorting removes any dependence on call
        // order.
        val called = List(3) { errors.takeRequest(3, TimeUnit.SECONDS)?.path }.filterNotNull().sorted()
        errors.shutdown()
        assertEquals(listOf("/first/101", "/second/101"), called)
    }

    @Test
    fun releaseBeforePrepareCancelsTheHoldersWork() {
        val holder = VASTHolderView(RuntimeEnvironment.getApplication())
        // release is called on a holder that was never prepared; idling then runs whatever release
        // posted to the main looper.
        holder.release()
        shadowOf(Looper.getMainLooper()).idle()
        // The holder is itself a CoroutineScope, and after release its scope is no longer active.
        assertFalse(holder.isActive)
    }
}
