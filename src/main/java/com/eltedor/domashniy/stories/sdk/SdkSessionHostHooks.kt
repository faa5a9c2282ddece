/*
 * Declares the suspend operations an implementation provides: reading and saving the stored
 * session blob and device id, reporting current host and session state, making a new device id,
 * three authorization routes that return Result, and logging.
 */
package com.eltedor.domashniy.stories.sdk

interface SdkSessionHostHooks {
    suspend fun readPersistedSdkData(): PersistedSdkData
    suspend fun saveSdkSessionBlob(blob: String)
    suspend fun saveDeviceId(deviceId: String)
    suspend fun getCurrentHostAuthState(): HostAuthState
    suspend fun getCurrentSdkSessionState(): SdkSessionState
    suspend fun generateNewDeviceId(): String
    suspend fun sdkRestoreSession(blob: String): Result<Unit>
    suspend fun sdkAuthorizeWithJwt(deviceId: String, email: String, jwt: String): Result<Unit>
    suspend fun sdkAuthorizeAnonymously(deviceId: String): Result<Unit>
    suspend fun logInfo(message: String)
    /**
     * The error defaults to null, so a message alone can be logged.
     */
    suspend fun logError(message: String, error: Throwable? = null)
    suspend fun reportErrorToSentry(message: String, error: Throwable? = null)
}
