/*
 * Runs the whole chain with StandInServerRule active around the test. The parsed remote config's
 * API URL must yield a successful live stream result. Its EPG URL must yield a non-empty list of
 * programmes whose end times follow their start times.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.epg.EpgApi
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.util.ConfigParser.ParserResult
import ru.welsavia.channelone.tv1player.util.ConfigParserImpl
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveStandInTest {

    @get:Rule
    val server = StandInServerRule()

    @Test
    fun theAppsRemoteConfigLeadsToALiveStreamAndTodaysProgrammes() {
        val result = runBlocking {
            ConfigParserImpl(OkHttpClient()).parse("https://player.mediavitrina.ru/domashniy/dom_android_app/sdk.json", PlainResolver())
        }
        // Both !! operators fail the test at once if the parsed config lacks result or config.
        val config = (result as ParserResult.Finish).config.result!!.config!!
        // Retrofit's builder needs a base URL, while the calls here pass full URLs. The callback
        // executor runs callbacks on the calling thread instead of posting them elsewhere.
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/").client(OkHttpClient())
            .callbackExecutor { it.run() }.addConverterFactory(GsonConverterFactory.create()).build()

        // Only the config's API URL is tried; the EPG URL from the same config goes third.
        val source = LiveStreamApiDataSource(listOf(config.apiUrl!!), null, config.getEpgUrl(), "")
        val live = runBlocking { StreamInfoProvider(retrofit, source, PlainResolver(), null).requestLiveStreamInfo(ContentMode.Live, null).toList() }
        // The message prints the whole result list if the last result is not a Success.
        assertTrue(live.toString(), live.last() is LiveStreamResult.Success)

        // Called synchronously with execute; body!! fails on an empty answer.
        val programs = retrofit.create(EpgApi::class.java).getPrograms(config.getEpgUrl()).execute().body()!!
        // Every programme needs a positive start and an end after that start.
        assertTrue(programs.isNotEmpty() && programs.all { it.endTimestampMs > it.startTimestampMs && it.startTimestampMs > 0 })
    }
}
