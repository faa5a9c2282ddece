/*
 * Holds a stored session blob and device id; either may be absent.
 */
package com.eltedor.domashniy.stories.sdk

data class PersistedSdkData(
    val sessionBlob: String?,
    val deviceId: String?
)
