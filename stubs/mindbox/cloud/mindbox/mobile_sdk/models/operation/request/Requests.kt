// Stand-in for the Mindbox SDK (cloud.mindbox:mobile-sdk), which the registry does not serve.
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.Ids

data class CustomerRequest(
    val email: String? = null,
    val ids: Ids? = null,
)

data class ProductRequest(val ids: Ids? = null)

data class ViewProductRequest(val product: ProductRequest? = null)

data class ProductListItemRequest(val product: ProductRequest? = null)

/**
 * The body of one operation: who did it and what was viewed.
 */
data class OperationBodyRequest(
    val customer: CustomerRequest? = null,
    val viewProduct: ViewProductRequest? = null,
    val viewProductList: ProductListItemRequest? = null,
)
