/*
 * Calls the server's tariff and subscription endpoints with GET through StoriesOperation. Each
 * call decodes the body as a NetworkModelDto around its payload and unwraps the operation's result
 * with getOrThrow. Any failure therefore surfaces as an exception for the layers above to catch.
 */
package com.ctc.media.sdk.feature.purcahse.datasources

import com.ctc.media.sdk.feature.purcahse.models.domain.SubscribeProducts
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * The coin packages the user can buy.
 */
internal class GetTariffsDataSource(
    private val storiesNetwork: StoriesNetwork,
) {
    /**
     * Returns the coin packages as a list of SubscribeProducts, the same shape that the
     * subscription products use.
     */
    suspend fun getTariffs(): NetworkModelDto<List<SubscribeProducts>> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/tariffs",
            responseSerializer = { NetworkModelDto.serializer(ListSerializer(SubscribeProducts.serializer())) },
        ).run().getOrThrow().value
}

@Serializable
internal data class ProductPurchaseDto(
    @SerialName("url")
    val url: String,
)

/**
 * The payment page of one product.
 */
internal class ProductPurchaseMapDataSource(
    private val storiesNetwork: StoriesNetwork,
) {
    /**
     * The product id goes into the path, so 7 gives private/v1/tariffs/7/purchase. The answer
     * holds the page address under url.
     */
    suspend fun getPurchaseUrl(productId: Int): NetworkModelDto<ProductPurchaseDto> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/tariffs/$productId/purchase",
            responseSerializer = { NetworkModelDto.serializer(ProductPurchaseDto.serializer()) },
        ).run().getOrThrow().value
}

/**
 * The subscriptions the user can take out.
 */
internal interface SubscribeDataSource {
    /**
     * SubscribeRepositoryImpl depends on this interface. SubscribeServiceImpl below is its network
     * implementation.
     */
    suspend fun getSubscribeProducts(): NetworkModelDto<List<SubscribeProducts>>
}

internal class SubscribeServiceImpl(
    private val storiesNetwork: StoriesNetwork,
) : SubscribeDataSource {
    override suspend fun getSubscribeProducts(): NetworkModelDto<List<SubscribeProducts>> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/subscriptions/products",
            responseSerializer = { NetworkModelDto.serializer(ListSerializer(SubscribeProducts.serializer())) },
        ).run().getOrThrow().value
}
