/*
 * Converts error DTOs into domain entities, mapping the response by converting each of its items
 * in order.
 */
@file:JvmName("SirenNetErrorResponseKt")

package com.lorveren.siren_client.data.models.dto.sirenError

import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenNetErrorEntity
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenNetErrorItemEntity

fun SirenNetErrorResponse.toEntity() : SirenNetErrorEntity {
  return  SirenNetErrorEntity(
        errors = errors.map { it.toEntity() }
    )
}

/**
 * A null status or title becomes an empty string, so the entity's fields are never null.
 */
fun SirenNetErrorItemDto.toEntity() : SirenNetErrorItemEntity {
    return SirenNetErrorItemEntity(
        status = status ?: "",
        title = title ?: ""
    )
}
