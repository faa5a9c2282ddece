/*
 * Request body carrying a single project ID, serialized under the key project_id.
 */
package com.eltedor.domashniy.data.dto.project

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotificationProjectSendingRequest(@SerialName("project_id") val projectId: String)
