/*
 * Gathers loader, registration, payment, benefits, email and advert callbacks for purchase logic;
 * each defaults to an empty body, so implementers override only what they need.
 */
package com.ctc.media.sdk.feature.purcahse

import com.ctc.media.sdk.feature.purcahse.models.domain.SubscriptionBenefitInfo

interface PurchaseLogicNavigationDelegate {
    fun hideLoader() {}
    fun showLoader() {}
    fun showRegistrationFlow() {}
    fun closePaymentScreen() {}
    fun showPaymentWebView(url: String) {}
    fun showBenefitsScreen(benefits: SubscriptionBenefitInfo) {}
    fun showEmailSubmitting(callBack: (email: String) -> Unit) {}
    /**
     * The default body never calls onAdvertFinishCallback.
     */
    fun showAdvertScreen(
        advertUrl: String,
        streamingSessionId: String?,
        onAdvertFinishCallback: (Int) -> Unit
    ) {

    }
}
