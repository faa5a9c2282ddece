/*
 * Closes the payment screen, then opens the purchase screen for the current track; nothing happens
 * when project information or that track is missing.
 */
package com.ctc.media.sdk.projects

fun ProjectViewModel.observeClosePaymentCoinFlowListener(unit: Unit) {
    viewState.value.projectInformation?.tracks
        ?.get(viewState.value.currentTrack)
        ?.let { track ->
            fromPaymentCoins = false
            featureSettings.purchaseLogicNavigationDelegate.closePaymentScreen()
            openPurchaseScreen(track)
        }
}
