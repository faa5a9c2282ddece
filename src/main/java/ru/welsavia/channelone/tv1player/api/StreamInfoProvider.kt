package ru.welsavia.channelone.tv1player.api

import com.google.gson.JsonParseException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo
import ru.welsavia.channelone.tv1player.player.model.mapper.BalancerDataMapper
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.util.HttpRequestException
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

/**
 * Asks the streams API of the selected orbit for the playlists of the current content mode:
 * the live URLs one after another until one answers with a stream, the DVR URL, or the programme's VOD
 * balancer URL.
 */
internal class StreamInfoProvider(
    retrofit: Retrofit,
    private val liveStreamApiDataSource: LiveStreamApiDataSource,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val valvoroTeleportConfiguration: ValvoroTeleportConfiguration?,
) {

    private val api = retrofit.create(StreamsApi::class.java)

    @Volatile
    private var activeCall: retrofit2.Call<*>? = null

    /** Stops the request in flight, if any. */
    fun cancelActiveCall() {
        activeCall?.cancel()
        activeCall = null
    }

    /**
     * Emits Loading, then each failing URL as a secondary API error, then Success with the first
     * answer that holds a stream. When no URL gives one: API1EM if some answered without streams,
     * LS otherwise.
     */
    fun requestLiveStreamInfo(contentMode: ContentMode, balancerId: String?): Flow<LiveStreamResult> = flow {
        emit(LiveStreamResult.Loading)
        var answeredWithoutStreams = false
        for (rawUrl in urlsFor(contentMode, balancerId)) {
            val url = apiMustacheResolver.createValidUrl(rawUrl)
            try {
                val call = api.getLiveStreamList(url).also { activeCall = it }
                val list = call.awaitResponseCancellable().body()
                if (list == null) {
                    emit(LiveStreamResult.SecondaryApiParseResponseError(url, null))
                    continue
                }
                if (!list.isValid) {
                    answeredWithoutStreams = true
                    continue
                }
                val balancer = BalancerDataMapper.map(list, valvoroTeleportConfiguration != null)
                val info = when (contentMode) {
                    is ContentMode.Dvr -> LiveStreamInfo(null, balancer, null)
                    is ContentMode.Vod -> LiveStreamInfo(null, null, balancer)
                    else -> LiveStreamInfo(balancer, null, null)
                }
                emit(LiveStreamResult.Success(info))
                return@flow
            } catch (e: HttpRequestException) {
                emit(LiveStreamResult.SecondaryApiRequestHttpError(e.code, url, e))
            } catch (e: JsonParseException) {
                emit(LiveStreamResult.SecondaryApiParseResponseError(url, e))
            } catch (e: java.io.IOException) {
                emit(LiveStreamResult.SecondaryApiRequestHttpError(0, url, e))
            }
        }
        emit(LiveStreamResult.Error(if (answeredWithoutStreams) ErrorId.API1EM else ErrorId.LS))
    }

    private fun urlsFor(contentMode: ContentMode, balancerId: String?): List<String> = when (contentMode) {
        is ContentMode.Dvr -> listOfNotNull(
            liveStreamApiDataSource.dvrApiUrl?.let {
                apiMustacheResolver.resolveProgrammeId(it, contentMode.program.programId)
            }
        )
        // The balancer of a recorded programme is its VOD API URL (see EpgProvider.getVodPrograms).
        is ContentMode.Vod -> listOfNotNull(balancerId?.takeIf { it.isNotBlank() })
        else -> liveStreamApiDataSource.liveApiUrls
    }
}
