/*
 * Builds a FavoritesMapper around the FavoritesProjectMapper resolved from the scope, whose own
 * factory takes no dependencies. Parameters are ignored, and a missing definition makes the lookup
 * throw.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesMapper
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesProjectMapper

class FavoritesMapperFactory() : Function2<Scope, ParametersHolder, FavoritesMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoritesMapper {
        return FavoritesMapper(scope.get<FavoritesProjectMapper>())
    }
}
