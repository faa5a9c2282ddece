/*
 * Returns a new ContestLeaderBoardGoalMapper, reading neither scope nor parameters.
 * ContestLeaderBoardMapperFactory resolves it through its scope lookup.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardGoalMapper

class ContestLeaderBoardGoalMapperFactory : Function2<Scope, ParametersHolder, ContestLeaderBoardGoalMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestLeaderBoardGoalMapper {
        return ContestLeaderBoardGoalMapper()
    }
}
