/*
 * Checks how SirenRepository turns a config HTTP answer into one of the SirenResponse variants.
 * `answer` builds a SirenApi whose only method returns a Retrofit success for code 200 and an
 * error response for any other code. It wraps that API in SirenDataSource and SirenRepository and
 * runs the suspend call with runBlocking. Each test passes a status and a JSON body, then checks
 * the variant, the mapped models and the defaults for missing fields. `parcelled` writes the data
 * through a real Robolectric Parcel and reads it back.
 */
package com.lorveren.siren_client

import android.app.Application
import android.os.Parcel
import com.lorveren.siren_client.data.api.SirenApi
import com.lorveren.siren_client.data.dataSource.SirenDataSource
import com.lorveren.siren_client.data.repository.SirenRepository
import com.lorveren.siren_client.domain.models.SirenDataEntity
import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenItemEntity
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenResponse
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenErrorPlayListItemEntity
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SirenRepositoryTest {

    /**
     * The URL is only handed to the object API, which ignores it, so the result depends only on
     * code and body. Retrofit's Response.error rejects codes below 400, so any non-200 code passed
     * here must be 400 or above.
     */
    private fun answer(code: Int, body: String): SirenResponse = runBlocking {
        val api = object : SirenApi {
            override suspend fun getSirenConfig(url: String) =
                if (code == 200) Response.success(body.toResponseBody())
                else Response.error(code, body.toResponseBody())
        }
        SirenRepository(SirenDataSource(api)).getSirenConfig("https://siren.example/v2/player/config")
    }

    @Test
    fun playlistItemIsMappedWithDefaultsAndSurvivesParcel() {
        // The body has a null first stream, only a `next` linked track, and a numeric query param
        // `"n":1`, so the defaults and conversions asserted below are exercised.
        val body = """{"data":{"config":{"project_id":5,"scrobbling":{"hostname":"h","mandatory_points":[10]}},
            "playlist":{"items":[{"track_id":42,"paid":true,"streams":[null,{"drm_type":"widevine","protocol":"DASH","url":"u"}],
            "linked_tracks":{"next":{"trackId":43,"video_type":"episode","trackVod":{"queryParams":{"q":"x","n":1}}}},
            "heartbeat_tns_counter_v1_3":{"link":"l","params":[{"key":"k","value":"v"}]}}]}}}"""

        val response = answer(200, body) as SirenResponse.Success
        val item = response.data.playlist.items.single() as SirenItemEntity

        // adsResponse keeps the raw body text exactly as received.
        assertEquals(body, response.adsResponse)
        assertEquals(5, response.data.config.projectId)
        assertEquals(listOf(10), response.data.config.scrobbling.mandatoryPoints)
        assertEquals(42, item.trackId)
        assertTrue(item.paid)
        // The null stream is not dropped. It becomes a stream with drm type Unspecified, so the
        // list still has two entries.
        assertEquals(listOf(SirenDrmType.Unspecified, SirenDrmType.Widevine), item.streams.map { it.drmType })
        assertEquals(SirenProtocol.DASH, item.streams[1].protocol)
        assertEquals(43, item.linkedTracks.next.trackId)
        assertEquals("episode", item.linkedTracks.next.trackType)
        // The numeric value 1 reaches the map as the string "1".
        assertEquals(mapOf("q" to "x", "n" to "1"), item.linkedTracks.next.trackVod.queryParams)
        // The missing `previous` track is filled with a default whose trackId is 0.
        assertEquals(0, item.linkedTracks.previous.trackId)
        assertEquals("v", item.heartbeatTns.params.single().value)
        // Equality after the round trip means writeToParcel and CREATOR carry every field, since
        // any lost field changes equals.
        assertEquals(response.data, parcelled(response.data))
    }

    @Test
    fun errorItemIsTriedFirstAndKeepsItsPreview() {
        // An item carrying `error` fields makes the whole answer a SirenErrorItem rather than a
        // Success, even with status 200.
        val body = """{"data":{"playlist":{"items":[{"error":"no rights","error_code":403,
            "errors":[{"code":7,"title":"t"}],"auto_switch":{"countdown":5},
            "preview_streams":[{"protocol":"HLS","url":"p"}]}]}}}"""

        val response = answer(200, body) as SirenResponse.SirenErrorItem
        val item = response.data.playlist.items.single() as SirenErrorPlayListItemEntity

        assertEquals(403, item.errorCode)
        assertEquals(7, item.errors.single().code)
        // `details` is absent from the JSON and comes back as an empty string.
        assertEquals("", item.errors.single().details)
        assertEquals(5, item.autoSwitchEntity.countdown)
        assertEquals("p", item.previewStreams.single().url)
        // Only the playlist is compared after the parcel round trip.
        assertEquals(response.data.playlist, parcelled(response.data).playlist)
    }

    @Test
    fun errorStatusesAndBadBodiesAreTold() {
        // A 400 whose body has an `errors` array is parsed into SirenNetError with those errors.
        val netError = answer(400, """{"errors":[{"status":"400","title":"bad"}]}""") as SirenResponse.SirenNetError
        assertEquals("bad", netError.data.errors.single().title)

        // A 500 with an object body, a 404 with an empty body and a 200 whose `data` is null all
        // give the generic Error.
        assertTrue(answer(500, "{}") is SirenResponse.Error)
        assertTrue(answer(404, "") is SirenResponse.Error)
        assertTrue(answer(200, """{"data":null}""") is SirenResponse.Error)
    }

    /**
     * setDataPosition(0) rewinds the parcel so createFromParcel reads from the start. Without it,
     * reading would begin after the written data. The parcel is recycled after use.
     */
    private fun parcelled(data: SirenDataEntity): SirenDataEntity {
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return SirenDataEntity.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }
}
