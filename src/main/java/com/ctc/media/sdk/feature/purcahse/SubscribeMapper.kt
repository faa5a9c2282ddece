package com.ctc.media.sdk.feature.purcahse

import com.ctc.media.sdk.feature.purcahse.models.domain.SubscribeProducts
import com.ctc.media.sdk.feature.purcahse.models.domain.SubscriptionBenefitInfo

/**
 * The subscription products as the benefits screen shows them: the first product's title and one
 * line per product.
 */
internal object SubscribeMapper {
    fun map(products: List<SubscribeProducts>): SubscriptionBenefitInfo = SubscriptionBenefitInfo(
        title = products.firstOrNull()?.attributes?.title.orEmpty(),
        benefits = products.map { "${it.attributes.title}: ${it.attributes.price}" },
    )
}
