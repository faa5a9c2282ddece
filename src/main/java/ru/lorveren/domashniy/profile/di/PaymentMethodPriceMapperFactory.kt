/*
 * Returns a new PaymentMethodPriceMapper, ignoring scope and parameters. AttributesMapperFactory
 * resolves it as the second constructor argument of AttributesMapper.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.PaymentMethodPriceMapper

class PaymentMethodPriceMapperFactory: Function2<Scope, ParametersHolder, PaymentMethodPriceMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PaymentMethodPriceMapper {
        return PaymentMethodPriceMapper()
    }
}
