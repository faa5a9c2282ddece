/*
 * Creates a ContestUseCaseImpl backed by the RiddlerClient resolved from the scope. The parameters
 * holder is ignored, so every call depends only on that client definition.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCaseImpl
import ru.lorveren.riddler.presentation.RiddlerClient

class ContestUseCaseImplSingle : Function2<Scope, ParametersHolder, ContestUseCaseImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContestUseCaseImpl {
        return ContestUseCaseImpl(scope.get<RiddlerClient>())
    }
}
