/*
 * Extends the logic delegate with purchase-screen closing and an error dialog, keeping every
 * method a no-op by default.
 */
package com.ctc.media.sdk.feature.purcahse

interface PurchaseNavigationDelegate : PurchaseLogicNavigationDelegate {
    fun closePurchaseScreen() {}
    override fun hideLoader() {}
    override fun showAdvertScreen(
        advertUrl: String,
        streamingSessionId: String?,
        onAdvertFinishCallback: (Int) -> Unit
    ) {
    }
    /**
     * The default never invokes onPositiveClick.
     */
    fun showErrorDialog(onPositiveClick: () -> Unit) {}
    override fun showLoader() {}
}
