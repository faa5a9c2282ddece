/*
 * Opens the purchase screen with a copy of the details that carries the streaming session id; its
 * callback handles the chosen tariffs and then goes back.
 */
package com.ctc.media.sdk.projects

import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails

suspend fun ProjectViewModel.openPurchaseScreenAction(
    purchaseDetails: PurchaseDetails,
    streamingSessionId: String,
    track: ComplexTrackDetails,
) {
    featureSettings.navigationDelegate.navigateToPurchase(
        purchaseDetails = purchaseDetails.copy(
            streamingSessionId = streamingSessionId
        ),
        purchaseTrackAction = purchaseTrackAction(track),
    ) { buyInfo, availableInfo ->
        handleTariffsClicked(buyInfo, availableInfo)
        featureSettings.navigationDelegate.onBackPress()
        // This is set after going back; observeClosePaymentCoinFlowListener clears it again before
        // it reopens the purchase screen.
        fromPaymentCoins = true
    }
}
