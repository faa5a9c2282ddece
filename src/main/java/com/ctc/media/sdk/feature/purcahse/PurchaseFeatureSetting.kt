package com.ctc.media.sdk.feature.purcahse

import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.purcahse.customization.PurchaseCustomization
import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails

/**
 * Every field has a default, so PurchaseFeatureSetting() needs no arguments. Each default call
 * builds new no-op delegates, so two default instances are not equal. Fields are var and can be
 * replaced after construction.
 */
data class PurchaseFeatureSetting(
    // Provides logic of SDK navigation to it's screens
    var navigationDelegate: PurchaseNavigationDelegate = object : PurchaseNavigationDelegate {},

    // Provides logic which will be performed when some tariff banner or button will be tapped
    var tariffClickDelegate: TariffsClickDelegate = object : TariffsClickDelegate {},

    // Provides result of purchasing
    var purchaseResultDelegate: PurchasedResultDelegate = object : PurchasedResultDelegate {},

    // Receives SDK analytic events
    var analyticListener: ((SdkAnalyticEvent) -> Unit) = {},

    // Provides purchase details of particular watchable lorveRenObject
    var details: PurchaseDetails? = null,

    // Controls purchase feature customization
    var customization: PurchaseCustomization = PurchaseCustomization(),
)
