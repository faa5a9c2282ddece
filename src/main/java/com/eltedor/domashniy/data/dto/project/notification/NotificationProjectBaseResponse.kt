/*
 * Holds the decoded notification response envelope; every field defaults to null, so absent keys
 * decode without error.
 */
package com.eltedor.domashniy.data.dto.project.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationProjectBaseResponse(
    val status: Boolean? = null,
    val message: String? = null,
    val items: List<ProjectNotificationItemDto>? = null
)
