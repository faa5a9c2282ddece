package com.ctc.media.sdk.feature.purcahse

import com.ctc.media.sdk.PurchaseScreenSettings
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * The purchase feature: a view model per purchase screen, reading the given settings.
 */
class PurchaseFeature(private val di: DI) {
    fun viewModel(settings: () -> PurchaseScreenSettings?): PurchaseViewModel =
        di.direct.factory<() -> PurchaseScreenSettings?, PurchaseViewModel>()(settings)
}
