/*
 * Parcelable config holding integer project and user ids plus a nested scrobbling entity.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SirenConfigEntity(
    val projectId: Int,
    val userId: Int,
    val scrobbling: SirenScrobblingEntity
) : Parcelable
