/*
 * These are the four states the host hooks derive from the SDK's current session.
 */
package com.eltedor.domashniy.stories.sdk

sealed interface SdkSessionState {
    data object NoSession : SdkSessionState
    data object Anonymous : SdkSessionState
    data object Authorized : SdkSessionState
    data object Unknown : SdkSessionState
}
