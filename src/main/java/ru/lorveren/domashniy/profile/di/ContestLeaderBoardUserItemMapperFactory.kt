/*
 * Returns a new ContestLeaderBoardUserItemMapper with no constructor arguments and leaves the
 * scope and parameters unused. ContestLeaderBoardMapperFactory resolves it as its first argument.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardUserItemMapper

class ContestLeaderBoardUserItemMapperFactory : Function2<Scope, ParametersHolder, ContestLeaderBoardUserItemMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestLeaderBoardUserItemMapper {
        return ContestLeaderBoardUserItemMapper()
    }
}
