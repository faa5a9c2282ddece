/*
 * Returns a new SubscriptionAutoRenewMapper with no dependencies, ignoring scope and parameters.
 * SubscriptionInteractorImplFactory resolves it as the second argument of
 * SubscriptionInteractorImpl.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.subscription.SubscriptionAutoRenewMapper

class SubscriptionAutoRenewMapperFactory : Function2<Scope, ParametersHolder, SubscriptionAutoRenewMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriptionAutoRenewMapper {
        return SubscriptionAutoRenewMapper()
    }
}
