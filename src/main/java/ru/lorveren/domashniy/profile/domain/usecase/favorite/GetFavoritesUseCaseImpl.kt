/*
 * Builds a paged flow of favorite projects. A Pager takes items from a FavoritesPagingSource
 * backed by UserRepository, and each page's items are converted to FavoriteProject by
 * FavoritesProjectMapper before they reach collectors.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map

import com.eltedor.domashniy.data.mappers.Mappers
import com.eltedor.domashniy.data.repository.user_repo.UserRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import ru.lorveren.domashniy.profile.data.favorites.FavoritesPagingSource
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesProjectMapper
import ru.lorveren.domashniy.profile.domain.models.favorites.FavoriteProject

class GetFavoritesUseCaseImpl(
    private val userRepository: UserRepository,
    private val favoritesProjectMapper: FavoritesProjectMapper
) : GetFavoritesUseCase, Mappers {

    /**
     * Each call creates a new Pager whose first load uses key 1 with one item per page. The
     * factory lambda builds a new source each time, because Paging asks for a fresh PagingSource
     * after every invalidation.
     */
    override fun getFavorites(): Flow<PagingData<FavoriteProject>> =
        Pager(
            config = PagingConfig(pageSize = 1),
            initialKey = 1,
            pagingSourceFactory = {
                FavoritesPagingSource(userRepository)
            }
        ).flow
            .map { pagingData ->
                pagingData.map { dto -> favoritesProjectMapper.map(dto) }
            }
}
