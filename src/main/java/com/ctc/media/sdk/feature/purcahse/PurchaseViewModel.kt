/*
 * Holds the purchase screen's state and actions. Loading tariffs and subscription benefits starts
 * as soon as the view model is created. Buying a track and rewarding a watched advert run in
 * viewModelScope and report to the host's navigation delegate. That delegate is read from the
 * settings lambda when each result arrives, so null settings mean no navigation.
 */
package com.ctc.media.sdk.feature.purcahse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ctc.media.sdk.PurchaseScreenSettings
import com.ctc.media.sdk.feature.purcahse.models.domain.SubscriptionBenefitInfo
import com.ctc.media.sdk.feature.purcahse.repositories.SubscribeRepository
import com.ctc.media.sdk.feature.purcahse.repositories.Tariff
import com.ctc.media.sdk.feature.purcahse.usecases.GetTariffsUseCase
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.purchase.AdvertInteractor
import com.ctc.media.sdk.purchase.PurchaseInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading is true only while the initial tariffs and benefits load.
 */
data class PurchaseViewState(
    val tariffs: List<Tariff> = emptyList(),
    val benefits: SubscriptionBenefitInfo? = null,
    val isLoading: Boolean = false,
)

/**
 * The purchase screen: the tariffs and subscription benefits, buying a track with coins and
 * earning coins by an advert.
 */
class PurchaseViewModel internal constructor(
    private val purchaseInteractor: PurchaseInteractor,
    private val advertInteractor: AdvertInteractor,
    private val getTariffsUseCase: GetTariffsUseCase,
    private val subscribeRepository: SubscribeRepository,
    private val settings: () -> PurchaseScreenSettings?,
) : ViewModel() {
    private val _viewState = MutableStateFlow(PurchaseViewState())
    val viewState: StateFlow<PurchaseViewState> = _viewState.asStateFlow()

    /**
     * Tariffs load before benefits, one after the other. A failing tariffs call leaves an empty
     * list, a failing benefits call leaves null, and isLoading turns false in either case.
     */
    init {
        viewModelScope.launch {
            _viewState.update { it.copy(isLoading = true) }
            val tariffs = getTariffsUseCase().getOrDefault(emptyList())
            val benefits = runCatching { subscribeRepository.getSubscriptionBenefits() }.getOrNull()
            _viewState.update { it.copy(tariffs = tariffs, benefits = benefits, isLoading = false) }
        }
    }

    /**
     * The host's navigation runs first: it closes the screen on success or shows an error dialog
     * with an empty action on failure. Then onResult gets the same result.
     */
    fun buyTrack(track: ComplexTrackDetails, onResult: (Result<Unit>) -> Unit = {}) {
        viewModelScope.launch {
            val result = purchaseInteractor.purchaseTrack(track)
            if (result.isSuccess) settings()?.navigationDelegate?.closePurchaseScreen()
            else settings()?.navigationDelegate?.showErrorDialog { }
            onResult(result)
        }
    }

    /**
     * Called when an advert was watched to the end: the server is told and gives its coins.
     */
    fun onAdvertWatched(onResult: (Int) -> Unit = {}) {
        viewModelScope.launch {
            // onResult receives the count from the server's answer and is never called on failure.
            advertInteractor.markWatchedAdvert()
                .onSuccess { onResult(it.count) }
                .onFailure { settings()?.navigationDelegate?.showErrorDialog { } }
        }
    }
}
