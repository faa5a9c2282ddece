/*
 * Turns the data sources' network models into domain values. TopUpBalanceRepositoryImpl maps
 * products to Tariff and unwraps the payment page address. SubscribeRepositoryImpl passes
 * subscription products through SubscribeMapper. Neither catches errors, so exceptions from the
 * data sources reach the callers.
 */
package com.ctc.media.sdk.feature.purcahse.repositories

import com.ctc.media.sdk.feature.purcahse.SubscribeMapper
import com.ctc.media.sdk.feature.purcahse.datasources.GetTariffsDataSource
import com.ctc.media.sdk.feature.purcahse.datasources.ProductPurchaseMapDataSource
import com.ctc.media.sdk.feature.purcahse.datasources.SubscribeDataSource
import com.ctc.media.sdk.feature.purcahse.models.domain.SubscriptionBenefitInfo

/**
 * A product the user can buy: its title and price.
 */
data class Tariff(
    val id: Int,
    val title: String,
    val price: Int,
)

interface TopUpBalanceRepository {
    suspend fun getTariffs(): List<Tariff>

    suspend fun getPurchaseUrl(productId: Int): String
}

internal class TopUpBalanceRepositoryImpl(
    private val getTariffsDataSource: GetTariffsDataSource,
    private val productPurchaseMapDataSource: ProductPurchaseMapDataSource,
) : TopUpBalanceRepository {
    /**
     * Each product's id, together with its attributes' title and price, becomes one Tariff, in the
     * server's order.
     */
    override suspend fun getTariffs(): List<Tariff> =
        getTariffsDataSource.getTariffs().data.map { Tariff(it.id, it.attributes.title, it.attributes.price) }

    override suspend fun getPurchaseUrl(productId: Int): String =
        productPurchaseMapDataSource.getPurchaseUrl(productId).data.url
}

interface SubscribeRepository {
    suspend fun getSubscriptionBenefits(): SubscriptionBenefitInfo
}

internal class SubscribeRepositoryImpl(
    private val dataSource: SubscribeDataSource,
    private val mapper: SubscribeMapper,
) : SubscribeRepository {
    /**
     * An empty product list maps to an empty title and no benefit lines.
     */
    override suspend fun getSubscriptionBenefits(): SubscriptionBenefitInfo =
        mapper.map(dataSource.getSubscribeProducts().data)
}
