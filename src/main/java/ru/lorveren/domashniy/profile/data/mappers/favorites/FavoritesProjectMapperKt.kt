@file:JvmName("FavoritesProjectMapperKt")

package ru.lorveren.domashniy.profile.data.mappers.favorites

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import com.eltedor.domashniy.models.PaginationItem

/**
 * Copies values unchanged.
 */
fun PaginationDto.mapToUiModel() =
    PaginationItem(
        totalPage = totalPage,
        currentPage = currentPage,
        limit = limit,
        totalCount = totalCount
    )
