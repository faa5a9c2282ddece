/*
 * Assembles a SubscriptionInteractorImpl from the subscription repository, auto-renew mapper and
 * ProfileUseCase, each taken from the scope.
 */
package ru.lorveren.domashniy.profile.di

import com.eltedor.domashniy.data.repository.subscription.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.subscription.SubscriptionAutoRenewMapper
import ru.lorveren.domashniy.profile.domain.interactor.subscription.impl.SubscriptionInteractorImpl
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase

class SubscriptionInteractorImplFactory : Function2<Scope, ParametersHolder, SubscriptionInteractorImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriptionInteractorImpl {
        // ProfileUseCase is requested by its interface type, so the scope needs a definition bound
        // to that type, not only to ProfileUseCaseImpl.
        return SubscriptionInteractorImpl(
            scope.get<SubscriptionRepository>(),
            scope.get<SubscriptionAutoRenewMapper>(),
            scope.get<ProfileUseCase>()
        )
    }
}
