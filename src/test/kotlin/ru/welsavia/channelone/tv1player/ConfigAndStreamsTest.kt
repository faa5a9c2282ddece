/*
 * Checks remote config parsing with ConfigParserImpl and live stream lookup with
 * StreamInfoProvider and LiveStreamInfoResolver. Each test opens TestHttp on a map from path to
 * status code and body, and closes it with use when the test ends. The config tests read parser
 * results and the resolver's checksum. The stream tests collect the provider's whole result flow,
 * then feed a success into the resolver to see which stream plays first and which one follows
 * after an error.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.api.model.GeoSrcOrder
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.api.model.SrcOrder
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.VideoType
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.util.ConfigParser.ParserResult
import ru.welsavia.channelone.tv1player.util.ConfigParserImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigAndStreamsTest {

    /**
     * The fields sit under result.config; min_buffer_sec is 0, and src_order names one known type
     * and one unknown type.
     */
    private val config = """{"result":{"config":{"available_modes":["live"],"ad_prerolls_timeout_sec":5,
        "min_buffer_sec":0,"src_order":["hls","foo"],"streams_api_url":"http://streams"}}}"""

    @Test
    fun remoteConfigIsReadFromItsEnvelope() = TestHttp(mapOf("/sdk.json" to (200 to config))).use { http ->
        val resolver = PlainResolver()
        val result = runBlocking { ConfigParserImpl(OkHttpClient()).parse(http.url("/sdk.json"), resolver) }
        val remoteConfig = (result as ParserResult.Finish).config.result?.config
        assertNotNull(remoteConfig)
        // min_buffer_sec is 0 in the config, yet 4000 ms is expected, so a zero is not taken as
        // the buffer size.
        assertEquals(4000, remoteConfig!!.getMinBufferMs())
        // The unknown "foo" stays in its place as VideoType.UNKNOWN rather than being dropped.
        assertEquals(listOf(VideoType.HLS, VideoType.UNKNOWN), remoteConfig.getSrcOrder().mainSrcOrder)
        // Parsing leaves a 64-character checksum on the resolver passed in.
        assertEquals(64, resolver.checksum?.length)
    }

    @Test
    fun remoteConfigFailuresAreTold() = TestHttp(mapOf("/bad.json" to (200 to "{\"result\":"))).use { http ->
        val parser = ConfigParserImpl(OkHttpClient())
        runBlocking {
            // An unparsable address, a path with no route and a truncated JSON body each map to a
            // result of their own.
            assertEquals(ParserResult.IncorrectUrlError, parser.parse("not a url", PlainResolver()))
            assertEquals(ParserResult.NetworkError, parser.parse(http.url("/missing.json"), PlainResolver()))
            assertEquals(ParserResult.ParserError, parser.parse(http.url("/bad.json"), PlainResolver()))
        }
    }

    @Test
    fun liveStreamsComeFromTheFirstUrlThatAnswers() = TestHttp(
        mapOf("/live2" to (200 to """{"hls":["http://cdn/live.m3u8"],"mpd":["http://cdn/live.mpd"],"geo":"RU"}"""))
    ).use { http ->
        val source = LiveStreamApiDataSource(listOf(http.url("/live1"), http.url("/live2")), null, null, "")
        val results = runBlocking {
            StreamInfoProvider(http.retrofit(), source, PlainResolver(), null)
                .requestLiveStreamInfo(ContentMode.Live, null).toList()
        }
        // The second emitted result reports the 404 from /live1; the first result is not checked
        // here.
        assertEquals(404, (results[1] as LiveStreamResult.SecondaryApiRequestHttpError).httpErrorCode)
        // The third result carries the data parsed from /live2.
        val info = (results[2] as LiveStreamResult.Success).data

        // RU viewers get MPD before HLS; once MPD fails, HLS is next.
        val order = SrcOrder(listOf(GeoSrcOrder(listOf("RU"), listOf(VideoType.MPD, VideoType.HLS))), SrcOrder.defaultSourceOrder())
        // For RU, the first stream offered is the MPD one.
        val live = LiveStreamInfoResolver(info, order).getLiveStreamData()
        assertEquals("http://cdn/live.mpd", live.streamToPlay.stream.url)
        // Reporting an error on the current stream moves playback to the next type in the order.
        live.reportCurrentStreamError()
        assertEquals("http://cdn/live.m3u8", live.streamToPlay.stream.url)
    }

    @Test
    fun answersWithoutStreamsEndInAnEmptyStreamError() = TestHttp(mapOf("/live" to (200 to """{"geo":"RU"}"""))).use { http ->
        val source = LiveStreamApiDataSource(listOf(http.url("/live")), null, null, "")
        val results = runBlocking {
            StreamInfoProvider(http.retrofit(), source, PlainResolver(), null)
                .requestLiveStreamInfo(ContentMode.Live, null).toList()
        }
        // Such an answer ends the flow with Error(API1EM), and no Success is emitted at any point.
        assertEquals(LiveStreamResult.Error(ErrorId.API1EM), results.last())
        assertTrue(results.none { it is LiveStreamResult.Success })
    }
}
