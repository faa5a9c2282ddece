/*
 * Builds a ProfileMapper from the scope's BillingMapper and NessieMapper, in that constructor
 * order. Resolving BillingMapper pulls in AttributesMapper, CardMapper and
 * PaymentMethodPriceMapper through their own factories.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.BillingMapper
import ru.lorveren.domashniy.profile.data.mappers.NessieMapper
import ru.lorveren.domashniy.profile.data.mappers.ProfileMapper

class ProfileMapperFactory : Function2<Scope, ParametersHolder, ProfileMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileMapper {
        return ProfileMapper(scope.get<BillingMapper>(), scope.get<NessieMapper>())
    }
}
