/*
 * Builds a ContestBalanceAttributeMapper around the Android Context resolved from the scope, so a
 * Context definition must be available there. The parameters holder is never read.
 */
package ru.lorveren.domashniy.profile.di

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceAttributeMapper

class ContestBalanceAttributeMapperFactory: Function2<Scope, ParametersHolder, ContestBalanceAttributeMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestBalanceAttributeMapper {
        return ContestBalanceAttributeMapper(scope.get<Context>())
    }
}
