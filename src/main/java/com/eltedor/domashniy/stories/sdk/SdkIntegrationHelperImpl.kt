/*
 * Keeps an SDK's session in step with the host app's login state. App start, host login and
 * logout, and the SDK's own auth requests all lead to requestReconcile, and app start first tries
 * to restore a persisted session blob. Each reconcile pass reads both states and, where they
 * disagree, authorizes the SDK anonymously or with the host's token, saving device ids through the
 * hooks. A mutex lets only one pass run at a time, and a volatile flag makes the running pass loop
 * again for requests that arrive meanwhile.
 */
package com.eltedor.domashniy.stories.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class SdkIntegrationHelperImpl(
    private val hooks: SdkSessionHostHooks
) : SdkIntegrationHelper {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later host events still
     * get handled.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mutex = Mutex()

    /**
     * Set by a caller that failed to take the lock, and read by the caller holding the lock once
     * each pass ends.
     */
    @Volatile private var reconcileRequestedAgain = false

    override fun onAppStarted() {
        scope.launch {
            // Runs in the same coroutine as the reconcile, so the first pass reads session state
            // after the restore attempt.
            restoreSessionIfPresent()
            requestReconcile()
        }
    }

    override fun onHostLogout() {
        scope.launch {
            hooks.logInfo("onHostLoggedOut")
            requestReconcile()
        }
    }

    override fun onHostLogin() {
        scope.launch {
            hooks.logInfo("onHostLoggedIn")
            requestReconcile()
        }
    }

    /**
     * Unlike the host callbacks, this runs the reconcile in the caller's coroutine instead of
     * launching a new one.
     */
    override suspend fun onSdkRequestAuth() {
        requestReconcile()
    }

    private suspend fun restoreSessionIfPresent() {
        val data = hooks.readPersistedSdkData()
        val blob = data.sessionBlob ?: return

        hooks.logInfo("Trying to restore SDK session from persisted blob")

        // Only a synchronous throw is caught here, and it is only logged and reported; the
        // caller's reconcile still follows.
        try {
            hooks.sdkRestoreSession(blob)
        } catch (t: Throwable) {
            hooks.logError("sdkRestoreSession failed synchronously", t)
            hooks.reportErrorToSentry("sdkRestoreSession failed synchronously", t)
        }
    }

    // Only one reconcile runs at a time; requests arriving meanwhile trigger another pass.
    private suspend fun requestReconcile() {
        // tryLock does not suspend. A held lock means a pass is running, so this caller sets the
        // flag to get one more pass and returns at once.
        if (!mutex.tryLock()) {
            reconcileRequestedAgain = true
            return
        }

        try {
            do {
                // Cleared before each pass, so a request made during the pass sets it again and
                // forces another iteration.
                reconcileRequestedAgain = false
                reconcileOnce()
            } while (reconcileRequestedAgain)
        } finally {
            mutex.unlock()
        }
        // Catches a request that set the flag after the while check but before unlock. That
        // caller's tryLock failed, so this caller starts again to make sure the request gets a
        // pass.
        if (reconcileRequestedAgain) requestReconcile()
    }

    private suspend fun reconcileOnce() {
        val hostState = hooks.getCurrentHostAuthState()
        val sdkState = hooks.getCurrentSdkSessionState()

        hooks.logInfo("Reconcile tick: host=$hostState, sdk=$sdkState")

        // Checked before host state, so a missing session becomes anonymous whether or not the
        // host is logged in.
        if (sdkState == SdkSessionState.NoSession) {
            val deviceId = getOrCreateCurrentDeviceId()
            hooks.logInfo("SDK has no session, authorizing anonymously with deviceId=$deviceId")
            hooks.sdkAuthorizeAnonymously(deviceId).onFailure { reportAuthorizationFailure(it) }
            return
        }

        if (hostState is HostAuthState.LoggedOut && sdkState == SdkSessionState.Authorized) {
            // A logout always gets a freshly generated device id and never reuses the persisted
            // one.
            val deviceId = getDeviceIdForLogoutTransition()
            hooks.logInfo("Host is logged out but SDK is authorized. Switching SDK to anonymous with fresh deviceId=$deviceId")
            hooks.sdkAuthorizeAnonymously(deviceId).onFailure { reportAuthorizationFailure(it) }
            return
        }

        if (hostState is HostAuthState.LoggedIn && sdkState == SdkSessionState.Anonymous) {
            hooks.logInfo("Host is logged in and SDK is anonymous. Upgrading SDK to authorized")

            val persistedDeviceId = hooks.readPersistedSdkData().deviceId ?: ""

            hooks.sdkAuthorizeWithJwt(
                persistedDeviceId,
                hostState.email,
                hostState.token
            ).onFailure { reportAuthorizationFailure(it) }
            return
        }

        if (hostState is HostAuthState.LoggedOut && sdkState == SdkSessionState.Anonymous) {
            hooks.logInfo("Host logged out + SDK anonymous = valid stable state")
            return
        }

        if (hostState is HostAuthState.LoggedIn && sdkState == SdkSessionState.Authorized) {
            hooks.logInfo("Host logged in + SDK authorized = valid stable state")
            return
        }

        // Reached only for a combination the checks above do not match, for example a session
        // state other than the three handled.
        hooks.logError("Unhandled state combination during reconcile: host=$hostState, sdk=$sdkState")
        hooks.reportErrorToSentry("Unhandled state combination during reconcile: host=$hostState, sdk=$sdkState")
    }

    // A failed authorization is logged and reported like a failed restore; the SDK's next request
    // for authorization runs another pass.
    private suspend fun reportAuthorizationFailure(error: Throwable) {
        hooks.logError("SDK authorization failed", error)
        hooks.reportErrorToSentry("SDK authorization failed", error)
    }

    private suspend fun getOrCreateCurrentDeviceId(): String {
        // A persisted id is returned as it is. A new id is generated and saved only when none is
        // stored.
        val persisted = hooks.readPersistedSdkData().deviceId
        if (persisted != null) return persisted

        val newDeviceId = hooks.generateNewDeviceId()
        hooks.saveDeviceId(newDeviceId)
        return newDeviceId
    }

    private suspend fun getDeviceIdForLogoutTransition(): String {
        val newDeviceId = hooks.generateNewDeviceId()
        hooks.saveDeviceId(newDeviceId)
        return newDeviceId
    }
}
