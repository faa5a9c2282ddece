/*
 * Builds an AttributesMapper for Koin by resolving its two mapper dependencies from the calling
 * scope, so CardMapper and PaymentMethodPriceMapper must both resolve there. The parameters are
 * ignored.
 */
package ru.lorveren.domashniy.profile.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.lorveren.domashniy.profile.data.mappers.AttributesMapper
import ru.lorveren.domashniy.profile.data.mappers.CardMapper
import ru.lorveren.domashniy.profile.data.mappers.PaymentMethodPriceMapper

class AttributesMapperFactory : Function2<Scope, ParametersHolder, AttributesMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AttributesMapper {
        return AttributesMapper(scope.get<CardMapper>(), scope.get<PaymentMethodPriceMapper>())
    }
}
