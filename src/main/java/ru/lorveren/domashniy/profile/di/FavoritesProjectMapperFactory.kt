/*
 * Returns a new FavoritesProjectMapper, reading neither scope nor parameters.
 * FavoritesMapperFactory obtains it through a scope lookup, so that definition must be registered.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.favorites.FavoritesProjectMapper

class FavoritesProjectMapperFactory: Function2<Scope, ParametersHolder, FavoritesProjectMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoritesProjectMapper {
        return FavoritesProjectMapper()
    }
}
