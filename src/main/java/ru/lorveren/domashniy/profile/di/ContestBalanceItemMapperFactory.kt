/*
 * Creates a ContestBalanceItemMapper from the scope's ContestBalanceAttributeMapper. That mapper
 * itself needs a Context, so this factory fails whenever the scope cannot resolve a Context.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceAttributeMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceItemMapper

class ContestBalanceItemMapperFactory: Function2<Scope, ParametersHolder, ContestBalanceItemMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestBalanceItemMapper {
        return ContestBalanceItemMapper(scope.get<ContestBalanceAttributeMapper>())
    }
}
