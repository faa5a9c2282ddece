/*
 * Retrofit endpoint that fetches the programme list from the full URL passed with each call.
 */
package ru.welsavia.channelone.tv1player.epg

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.epg.model.Program

internal interface EpgApi {
    @GET
    fun getPrograms(@Url url: String): Call<List<Program>>
}
