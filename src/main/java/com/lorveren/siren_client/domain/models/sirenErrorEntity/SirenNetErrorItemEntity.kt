package com.lorveren.siren_client.domain.models.sirenErrorEntity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Объект разобранной ошибки
 */
@Parcelize
data class SirenNetErrorItemEntity(
    val status: String,
    val title: String
) : Parcelable
