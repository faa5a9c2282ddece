@file:JvmName("FavoritesProjectMapperKt")

package ru.lorveren.domashniy.profile.data.mappers.favorites

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import com.eltedor.domashniy.models.PaginationItem

/**
 * Copies values unchanged; only the names differ: currentPage becomes page and limit becomes
 * pageSize.
 */
fun PaginationDto.mapToUiModel() =
    PaginationItem(
        totalPage = totalPage,
        page = currentPage,
        pageSize = limit,
        totalCount = totalCount
    )
