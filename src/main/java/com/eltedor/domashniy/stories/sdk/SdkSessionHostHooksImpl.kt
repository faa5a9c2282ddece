/*
 * Bridges the stories SDK to the app's local storages and logging for SdkSessionHostHooks.
 * Construction installs an SDK session delegate, so each session change the SDK reports is
 * serialized and persisted through saveSdkSessionBlob. Host auth state comes from the stored
 * token, email and device id. The restore, anonymous and JWT authorization calls go straight to
 * the SDK and return its Result unchanged. The SDK's current session type is mapped to
 * SdkSessionState.
 */
package com.eltedor.domashniy.stories.sdk

import android.util.Log
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionDelegate
import com.ctc.media.sdk.session.SdkSessionType
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.TempUserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import io.sentry.android.core.SentryLogcatAdapter
import java.util.UUID

class SdkSessionHostHooksImpl(
    private val sdk: StoriesSdk,
    private val userEmailDataStorage: UserEmailDataStorage,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val deviceIdDataStorage: TempUserIdDataStorage,
    private val sessionDataStorage: StoriesSessionDataStorage,
) : SdkSessionHostHooks {

    init {
        sdk.sessionService.delegate = object : SdkSessionDelegate {
            override suspend fun requestLogout() {}
            override suspend fun requestLogin() {}
            // Every session change overwrites the stored blob, so readPersistedSdkData later
            // returns the latest session the SDK reported.
            override suspend fun sessionChanged(session: SdkSession) {
                saveSdkSessionBlob(session.serialize())
            }
        }
    }

    override suspend fun getCurrentHostAuthState(): HostAuthState {
        val token = userTokenDataStorage.getUserToken()
        val deviceId = deviceIdDataStorage.getDeviceId()
        val email = userEmailDataStorage.getEmail()
        // LoggedIn requires both token and email to be non-blank. For example, a stored token with
        // a blank email gives LoggedOut. The device id is passed on as read, with no check.
        return if (!token.isNullOrBlank() && !email.isNullOrBlank()) {
            HostAuthState.LoggedIn(token, email, deviceId)
        } else {
            HostAuthState.LoggedOut
        }
    }

    override suspend fun readPersistedSdkData(): PersistedSdkData {
        val sdkBlob = sessionDataStorage.getSession()
        val deviceId = deviceIdDataStorage.getDeviceId()
        return PersistedSdkData(
            sdkBlob,
            deviceId,
        )
    }

    override suspend fun saveSdkSessionBlob(blob: String) {
        sessionDataStorage.setSession(blob)
    }

    override suspend fun saveDeviceId(deviceId: String) {
        deviceIdDataStorage.setDeviceId(deviceId)
    }

    /**
     * The new id is only returned, not stored; a caller must pass it to saveDeviceId to keep it.
     */
    override suspend fun generateNewDeviceId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Each branch reads sdk.session again. A null session gives NoSession, a GuestUser type gives
     * Anonymous, an ExternalUser type gives Authorized, and any other type gives Unknown.
     */
    override suspend fun getCurrentSdkSessionState(): SdkSessionState {
        return when {
            sdk.session == null -> SdkSessionState.NoSession
            sdk.session?.sessionType is SdkSessionType.GuestUser -> SdkSessionState.Anonymous
            sdk.session?.sessionType is SdkSessionType.ExternalUser -> SdkSessionState.Authorized
            else -> SdkSessionState.Unknown
        }
    }

    override suspend fun sdkRestoreSession(blob: String): Result<Unit> {
        return sdk.restoreSession(blob)
    }

    override suspend fun sdkAuthorizeAnonymously(deviceId: String): Result<Unit> {
        return sdk.initWithUserId(deviceId)
    }

    override suspend fun sdkAuthorizeWithJwt(
        deviceId: String,
        email: String,
        jwt: String
    ): Result<Unit> {
        return sdk.initWithJwtToken(deviceId, email, jwt)
    }

    override suspend fun logInfo(message: String) {
        // The log tag is the runtime class's simple name.
        Log.i(this::class.simpleName, message)
    }

    override suspend fun logError(message: String, error: Throwable?) {
        SentryLogcatAdapter.e(this::class.simpleName, message, error)
    }

    override suspend fun reportErrorToSentry(message: String, error: Throwable?) {
    }

}
