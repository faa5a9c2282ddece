/*
 * Creates a BillingMapper around the AttributesMapper taken from the given scope, and that lookup
 * in turn needs CardMapper and PaymentMethodPriceMapper to resolve.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.AttributesMapper
import ru.lorveren.domashniy.profile.data.mappers.BillingMapper

class BillingMapperFactory: Function2<Scope, ParametersHolder, BillingMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BillingMapper {
        return BillingMapper(scope.get<AttributesMapper>())
    }
}
