/*
 * Builds a Mediatag SDK configuration and sends view events, taking remote parameters from
 * TurmsHelper and identifiers from the two user-id storages. getConfiguration returns null if the
 * remote config fetch fails or lacks cid or tms; otherwise it MD5-hashes the stored user id and
 * device id. sendEventSafely runs in the background on the IO-backed scope and hands the built
 * event to mediaTag on the main dispatcher, logging failures instead of throwing them.
 */
package com.eltedor.domashniy_analytics.dorrara

import android.content.Context
import android.util.Log
import com.eltedor.domashniy.domashniy_data_storage.TempUserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.utils.EntityScope
import com.eltedor.domashniy_analytics.turms.TurmsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dorrara.mediatagsdk.Mediatag
import net.dorrara.mediatagsdk.MediatagConfiguration
import net.dorrara.mediatagsdk.MediatagEvent
import java.security.MessageDigest

internal class DorraRaServiceImpl(
    context: Context,
    private val turmsHelper: TurmsHelper,
    private val userIdDataStorage: UserIdDataStorage,
    private val tempUserIdDataStorage: TempUserIdDataStorage,
) : DorraRaService, CoroutineScope by EntityScope(Dispatchers.IO) {

    /**
     * Created on first use; events are only added to it from the main dispatcher.
     */
    internal val mediaTag by lazy { Mediatag.instance(context) }

    override suspend fun getConfiguration(): MediatagConfiguration? {
        // Any exception from the remote fetch becomes null, so the caller gets no configuration
        // instead of an error.
        val scopeData = kotlin.runCatching {
            turmsHelper.getDorraRaConfig()
        }.getOrNull() ?: return null

        val hid = userIdDataStorage.getUserId()?.toString()?.toMD5()
        val uid = tempUserIdDataStorage.getDeviceId()?.toMD5()

        Log.d("DORRARA", "getConfiguration: userId = $hid, deviceId = $uid")

        return MediatagConfiguration(
            cid = scopeData.cid ?: return null,
            tms = scopeData.tms ?: return null,
        ).apply {
            // Falls back to the hashed device id only when no user id is stored, while hid then
            // stays null.
            this.uid = hid ?: uid
            uidc = scopeData.uidc ?: 0
            this.hid = hid
        }
    }

    override fun sendEventSafely(morpheusTrackId: String, eventTimestamp: Long, type: MediatagEvent.ViewTypes) {

        // Returns to the caller at once; the work runs on the IO dispatcher.
        launch {
            val result = runCatching {
                val scopeData = turmsHelper.getDorraRaEvent()

                if (scopeData != null) {
                    val dorraRaEvent = MediatagEvent(
                        scopeData.type?.let {
                            // The remote type is used as an ordinal into ContactTypes, and a
                            // missing type gives VOD.
                            MediatagEvent.ContactTypes.entries[it]
                        } ?: MediatagEvent.ContactTypes.VOD
                    ).apply {
                        setIdc(scopeData.idc ?: 0)
                        // A blank track id is replaced by the remote idlc.
                        setIdlc(morpheusTrackId.ifBlank { scopeData.idlc })
                        setFts(eventTimestamp)
                        setView(type)
                        setVer(scopeData.ver ?: 0)
                    }

                    withContext(Dispatchers.Main) {
                        mediaTag.addEvent(dorraRaEvent)
                    }
                }
            }
            result.onFailure { Log.d("#dorrara", "sendEventSafely error: ${it.message}") }
            // Also reached when no event parameters came back and nothing was sent.
            if (result.isSuccess) {
                Log.d("#dorrara", "sendEventSafely Success! type = $type, morpheusTrackId = $morpheusTrackId")
            }
        }
    }

    private fun String.toMD5(): String {
        val md = MessageDigest.getInstance("MD5")
        // Each digest byte becomes two lowercase hex digits, so the result is 32 characters.
        return md.digest(toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
