/*
 * Parcelable, immutable set of auto-switch texts, a poster, and integer countdown and point
 * values, passable between Android components.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SirenAutoSwitchEntity(
    val caption: String,
    val captionV2: String,
    val countdown: Int,
    val point: Int,
    val projectPoster: String,
    val subtitle: String,
    val title: String
) : Parcelable
