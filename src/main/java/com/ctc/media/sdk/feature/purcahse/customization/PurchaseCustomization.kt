package com.ctc.media.sdk.feature.purcahse.customization

/**
 * The host's look of the purchase screen.
 */
class PurchaseCustomization
