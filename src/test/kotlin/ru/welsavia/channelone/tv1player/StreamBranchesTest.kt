/*
 * Covers branches of the config parser, the stream info provider and the live stream resolver. It
 * tests an empty config body against an unreachable server, and a DVR request whose URL gets the
 * programme id. It also tests a VOD request without a balancer. Finally, it tests how the resolver
 * filters source types, drops a failed stream and merges an update.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.api.entries.LiveStreamList
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.api.model.SrcOrder
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo
import ru.welsavia.channelone.tv1player.player.model.VideoType
import ru.welsavia.channelone.tv1player.player.model.mapper.BalancerDataMapper
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.util.ConfigParser.ParserResult
import ru.welsavia.channelone.tv1player.util.ConfigParserImpl

/** The config parser's and the stream resolver's branches that the other SDK tests leave out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamBranchesTest {

    @Test
    fun emptyConfigIsAParserErrorAndAnUnreachableServerANetworkError() = TestHttp(mapOf("/empty.json" to (200 to ""))).use { http ->
        val parser = ConfigParserImpl(OkHttpClient())
        runBlocking {
            // The route answers 200 with an empty body. The fetch succeeds and only parsing fails,
            // so the result is ParserError rather than NetworkError.
            assertEquals(ParserResult.ParserError, parser.parse(http.url("/empty.json"), PlainResolver()))
            // Loopback port 1 normally has no listener, so the connection is refused and the
            // result is NetworkError.
            assertEquals(ParserResult.NetworkError, parser.parse("http://127.0.0.1:1/sdk.json", PlainResolver()))
        }
    }

    @Test
    fun dvrAsksItsProgrammesUrlAndAVodWithoutBalancerEndsInLs() = TestHttp(
        mapOf("/dvr/p7" to (200 to """{"hls":["http://cdn/p7.m3u8"],"geo":"RU"}"""))
    ).use { http ->
        val provider = StreamInfoProvider(
            http.retrofit(), LiveStreamApiDataSource(listOf(http.url("/live")), http.url("/dvr/{{PROGRAMME_ID}}"), null, ""), PlainResolver(), null,
        )
        // With programmeId p7, PlainResolver's replace turns /dvr/{{PROGRAMME_ID}} into /dvr/p7,
        // the only route served.
        val programme = Program.emptyProgram().copy(programId = "p7")
        // toList collects every emission of the flow until it completes. The last one is the
        // outcome.
        val dvr = runBlocking { provider.requestLiveStreamInfo(ContentMode.Dvr(programme), null).toList() }
        // The cast fails the test if the last emission is not Success.
        val info = (dvr.last() as LiveStreamResult.Success).data
        // DVR mode is expected to fill only the dvr part and leave live null.
        assertNotNull(info.dvr)
        assertNull(info.live)

        // A recorded programme without a balancer has nothing to ask.
        assertEquals(
            listOf(LiveStreamResult.Loading, LiveStreamResult.Error(ErrorId.LS)),
            runBlocking { provider.requestLiveStreamInfo(ContentMode.Vod(programme), " ").toList() },
        )
    }

    @Test
    fun resolverSkipsUnknownTypesAndAnUpdateKeepsMissingPartsAndRestoresDroppedSources() {
        // Each case is written as balancer JSON, parsed by Gson into LiveStreamList and then
        // mapped.
        fun balancer(json: String) = BalancerDataMapper.map(Gson().fromJson(json, LiveStreamList::class.java), false)
        val live = balancer("""{"hls":["http://cdn/live.m3u8"],"mpd":["http://cdn/live.mpd"],"geo":"RU"}""")
        // The order lists UNKNOWN before HLS and leaves MPD out, so of the live sources only HLS
        // is expected to qualify.
        val resolver = LiveStreamInfoResolver(LiveStreamInfo(live, null, null), SrcOrder(emptyList(), listOf(VideoType.UNKNOWN, VideoType.HLS)))

        val stream = resolver.getLiveStreamData()
        // Only the HLS URL is queued: UNKNOWN matches no source, and MPD is not in the order.
        assertEquals(listOf("http://cdn/live.m3u8"), stream.urlsQueue.map { it.stream.url })
        assertFalse(stream.isNeedDrmInfo())
        // Reporting an error on the only queued stream drops it, so the queue becomes empty.
        stream.reportCurrentStreamError()
        assertFalse(stream.hasStreams())
        // Asking for a stream on an empty queue throws instead of returning null.
        assertThrows(EmptyUrlsQueueException::class.java) { stream.streamToPlay }

        // The update carries DVR only. Its null live part must not erase the live info stored
        // before.
        resolver.updateWith(LiveStreamInfo(null, balancer("""{"hls":["http://cdn/dvr.m3u8"],"geo":"RU"}"""), null))
        // After the update the live HLS URL is back in the queue, even though the reported error
        // had dropped it.
        assertEquals("http://cdn/live.m3u8", resolver.getLiveStreamData().streamToPlay.stream.url)
        assertEquals("http://cdn/dvr.m3u8", resolver.getDvrStreamData().streamToPlay.stream.url)
        // Clearing live streams empties only the live side. The DVR info from the update stays
        // playable.
        resolver.clearLiveStreams()
        assertFalse(resolver.getLiveStreamData().hasStreams())
        assertTrue(resolver.getDvrStreamData().hasStreams())
    }
}
