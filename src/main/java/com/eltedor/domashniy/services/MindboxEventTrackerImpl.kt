/*
 * Sends analytics events to Mindbox. Each method builds an OperationBodyRequest that identifies
 * its subject by a "domashniyId" id and fires it through executeAsyncOperation under its own
 * operation name, using the Context given at construction. Authorization and app-open describe a
 * customer, while the two content methods describe a viewed product or product-list item.
 */
package com.eltedor.domashniy.services

import android.content.Context
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ProductListItemRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ProductRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ViewProductRequest
import com.eltedor.domashniy_analytics.MindboxEventTracker

class MindboxEventTrackerImpl(private val context: Context) : MindboxEventTracker {

    /**
     * Unlike trackAppOpen, the customer here carries the email as well as the id.
     */
    override fun trackAuthorization(customerId: String, email: String) {
        val operationRequest = OperationBodyRequest(
            customer = CustomerRequest(
                email = email,
                ids = Ids("domashniyId" to customerId)
            )
        )
        // The call returns without waiting for the operation to be processed, so failures do not
        // reach the caller.
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "AuthorizationDomashniy",
            operationBody = operationRequest
        )
    }

    override fun trackAppOpen(customerId: String) {
        if (customerId == null) return
        val operationRequest = OperationBodyRequest(
            customer = CustomerRequest(
                ids = Ids("domashniyId" to customerId)
            )
        )
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "OpenAppDomashniy",
            operationBody = operationRequest
        )
    }

    /**
     * The content id goes in as a product id inside viewProduct, which reports an opened
     * single-content page.
     */
    override fun trackContentPageView(contentId: String) {
        val operationRequest = OperationBodyRequest(
            viewProduct = ViewProductRequest(
                product = ProductRequest(ids = Ids("domashniyId" to contentId))
            )
        )
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "ContentPageViewDomashniy",
            operationBody = operationRequest
        )
    }

    /**
     * The product shape is the same as in trackContentPageView but is placed in viewProductList,
     * under the ContentViewDomashniy operation name.
     */
    override fun trackContentView(contentId: String) {
        val operationRequest = OperationBodyRequest(
            viewProductList = ProductListItemRequest(
                product = ProductRequest(ids = Ids("domashniyId" to contentId))
            )
        )
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "ContentViewDomashniy",
            operationBody = operationRequest
        )
    }
}
