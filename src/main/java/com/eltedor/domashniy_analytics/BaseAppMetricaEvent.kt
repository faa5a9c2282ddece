/*
 * Builds the parameters for analytics events: subclasses set name and override block, screen and
 * the other optional fields, and params collects them on each read, skipping nulls and adding a
 * fixed store name, a user id from the stored token's JWT subject and a stories id from the
 * session.
 */
package com.eltedor.domashniy_analytics

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.ctc.media.sdk.session.SessionService
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseAppMetricaEvent : AnalyticEvent, KoinComponent {

    abstract override val name: String

    private val userTokenDataStorage: UserTokenDataStorage by inject()

    private val sdkSessionService: SessionService by inject()

    private val storeName = "google_play"

    val storiesUserId: String?
        get() = sdkSessionService.session?.sessionType?.uid


    open val block: String = "default"
    open val screen: String? = null
    open val projectId: String? = null
    open val trackId: String? = null
    open val eventType: String? = null
    open val eventValue: String? = null

    override val params: Map<String, Any>
        get() = buildMap {
            put("block", block)
            screen?.let { put("screen", it) }
            projectId?.let { put("project_id", it) }
            trackId?.let { put("track_id", it) }
            eventValue?.let { put("event_value", it) }
            eventType?.let { put("event_type", it) }
            getUserId()?.let { put("user_id", it) }
            put("store_name", storeName)
            storiesUserId?.let { put("stories_user_id", it) }
        }

    /**
     * Blocks the caller until storage answers; a missing or undecodable token gives null, so
     * user_id is omitted.
     */
    private fun getUserId(): String? {
        val token = runBlocking { userTokenDataStorage.getUserToken() }

        return token?.let {
            try {
                JWT(it).subject
            } catch (e: DecodeException) {
                null
            }
        }
    }

    override fun toString(): String {
        // E.g. name show, block error, screen main gives newline, show, newline - block = error,
        // newline - screen = main.
        return "\n" + name + params.entries.joinToString {
            "\n - ${it.key} = ${it.value}"
        }
    }

}
