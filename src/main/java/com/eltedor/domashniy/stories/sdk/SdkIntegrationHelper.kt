package com.eltedor.domashniy.stories.sdk

/**
 * Interface for SDK integration helper
 *
 * Defines methods for managing SDK authorization lifecycle:
 * - onAppStarted: Called when application starts
 * - onHostLogin: Called when host authenticates
 * - onHostLogout: Called when host logs out
 * - onSdkRequestAuth: Called when SDK requests authorization
 */
interface SdkIntegrationHelper {
    /**
     * Called when application starts
     */
    fun onAppStarted()

    /**
     * Called when host application successfully authenticates user
     */
    fun onHostLogin()

    /**
     * Called when host application logs out
     */
    fun onHostLogout()

    /**
     * Called when SDK detects that authorization is needed
     */
    suspend fun onSdkRequestAuth()
}
