/*
 * Returns a new NessieMapper with no dependencies, and ProfileMapperFactory resolves it as the
 * second ProfileMapper argument.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.NessieMapper

class NessieMapperFactory: Function2<Scope, ParametersHolder, NessieMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NessieMapper {
        return NessieMapper()
    }
}
