package ru.lorveren.domashniy.profile.data.mappers.favorites

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.favorite.FavoritesResponse
import com.eltedor.domashniy.models.PaginationItem
import ru.lorveren.domashniy.profile.domain.models.favorites.FavoritesEntity

class FavoritesMapper(
    private val favoritesProjectMapper: FavoritesProjectMapper,
) : BaseMapper<FavoritesResponse, FavoritesEntity> {
    /**
     * A missing item list becomes empty and a missing paginator becomes PaginationItem.Empty, so
     * callers never receive null for either field.
     */
    override fun map(model: FavoritesResponse): FavoritesEntity =
        FavoritesEntity(
            items = model.items?.map { favoritesProjectMapper.map(it) } ?: emptyList(),
            paginator = model.paginator?.mapToUiModel() ?: PaginationItem.Empty
        )
}
