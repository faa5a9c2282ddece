/*
 * Returns a new CardMapper, reading neither scope nor parameters, so it builds in any scope.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.CardMapper

class CardMapperFactory : Function2<Scope, ParametersHolder, CardMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CardMapper {
        return CardMapper()
    }
}
