/*
 * Parcelable pairing of a link with its TnsParamEntity parameters, passable through Android
 * bundles.
 */
package com.lorveren.siren_client.domain.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeartbeatTnsEntity(
    val link: String,
    val params: List<TnsParamEntity>
) : Parcelable
