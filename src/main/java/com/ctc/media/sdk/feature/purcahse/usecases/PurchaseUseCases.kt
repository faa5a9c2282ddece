/*
 * Wraps the top-up repository's calls in runCatching, so callers get a Result instead of an
 * exception. GetTariffsUseCase returns the tariff list, and PurchaseProductWebUseCase returns a
 * product's payment page address.
 */
package com.ctc.media.sdk.feature.purcahse.usecases

import com.ctc.media.sdk.feature.purcahse.repositories.Tariff
import com.ctc.media.sdk.feature.purcahse.repositories.TopUpBalanceRepository

class GetTariffsUseCase(
    private val topUpBalanceRepository: TopUpBalanceRepository,
) {
    suspend operator fun invoke(): Result<List<Tariff>> = runCatching { topUpBalanceRepository.getTariffs() }
}

/**
 * The web payment page of a product; the payment itself happens there.
 */
class PurchaseProductWebUseCase(
    private val topUpBalanceRepository: TopUpBalanceRepository,
) {
    suspend operator fun invoke(productId: Int): Result<String> =
        runCatching { topUpBalanceRepository.getPurchaseUrl(productId) }
}
