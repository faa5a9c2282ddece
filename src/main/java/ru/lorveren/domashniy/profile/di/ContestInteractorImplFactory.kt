/*
 * Assembles a ContestInteractorImpl from three scope lookups: the contest repository, the
 * leaderboard mapper and the balance item mapper, passed in that constructor order.
 */
package ru.lorveren.domashniy.profile.di

import com.eltedor.domashniy.data.repository.contest.ContestRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestBalanceItemMapper
import ru.lorveren.domashniy.profile.data.mappers.contest.ContestLeaderBoardMapper
import ru.lorveren.domashniy.profile.domain.interactor.ContestInteractorImpl

class ContestInteractorImplFactory() : Function2<Scope, ParametersHolder, ContestInteractorImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestInteractorImpl {
        // Each get throws when its type has no definition in the scope.
        return ContestInteractorImpl(
            scope.get<ContestRepository>(),
            scope.get<ContestLeaderBoardMapper>(),
            scope.get<ContestBalanceItemMapper>()
        )
    }
}
