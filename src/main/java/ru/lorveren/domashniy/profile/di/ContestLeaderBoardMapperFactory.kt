/*
 * Builds a ContestLeaderBoardMapper from the user item mapper and the goal mapper resolved from
 * the scope. Both of those have dependency-free factories, and ContestInteractorImplFactory
 * consumes the resulting mapper.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardGoalMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardUserItemMapper

class ContestLeaderBoardMapperFactory : Function2<Scope, ParametersHolder, ContestLeaderBoardMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestLeaderBoardMapper {
        return ContestLeaderBoardMapper(
            scope.get<ContestLeaderBoardUserItemMapper>(),
            scope.get<ContestLeaderBoardGoalMapper>()
        )
    }
}
