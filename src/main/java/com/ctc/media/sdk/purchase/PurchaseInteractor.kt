/*
 * Decides whether a track may play, needs an earlier purchase, or must be bought, and buys a track
 * with coins. decide returns at the first check that settles the case: a free or rate-less track,
 * an active subscription or an already bought track lets it play, and a required earlier purchase
 * stops it. Only after those checks are the balance, price, advert counts and auto-open flag
 * fetched into PurchaseDetails. decide throws repository failures, while purchaseTrack returns
 * them in a Result.
 */
package com.ctc.media.sdk.purchase

import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.feature.purcahse.models.domain.AccountInformation
import com.ctc.media.sdk.feature.purcahse.models.domain.AdvertInfo
import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails
import com.ctc.media.sdk.player.provider.repositories.TrackRatesRepository
import com.ctc.media.sdk.projects.AutoOpenProjectsInteractor
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository
import com.ctc.media.sdk.projects.repositories.UserAccountRepository
import com.ctc.media.sdk.subscription.repository.SubscriptionRepository

/**
 * What playback of a track needs first.
 */
internal sealed interface PurchaseDecision {
    /** Free, bought, or covered by an active subscription. */
    data object Watch : PurchaseDecision

    /** An earlier track of the project must be bought first. */
    data object PreviousTrackRequired : PurchaseDecision

    /** The track must be bought; the details fill the purchase screen. */
    data class Purchase(val details: PurchaseDetails) : PurchaseDecision
}

internal interface PurchaseInteractor {
    suspend fun decide(track: ComplexTrackDetails): PurchaseDecision

    /**
     * Buys the track with coins.
     */
    suspend fun purchaseTrack(track: ComplexTrackDetails): Result<Unit>
}

internal class PurchaseInteractorImpl(
    private val userAccountPurchasedTrackRepository: UserAccountPurchasedTrackRepository,
    private val autoOpenProjectsInteractor: AutoOpenProjectsInteractor,
    private val userAccountRepository: UserAccountRepository,
    private val trackRateRepository: TrackRatesRepository,
    private val advertisementRepository: AdvertisementRepository,
    private val appSettingsProvider: AppSettingsProvider,
    private val subscriptionRepository: SubscriptionRepository,
) : PurchaseInteractor {

    /**
     * Order matters here: a bought track plays even when requiresPreviousPurchase is set, because
     * the purchased check comes first. A failing repository call is thrown from decide, not
     * wrapped.
     */
    override suspend fun decide(track: ComplexTrackDetails): PurchaseDecision {
        val rateId = track.trackRateId
        // A null rate id is treated like a free track, and this return lets the local rateId
        // smart-cast to non-null for getTrackPrice below.
        if (track.isFree || rateId == null) return PurchaseDecision.Watch
        // Checked before the purchased list, so with an active subscription the purchased ids are
        // never loaded.
        if (subscriptionRepository.hasActiveSubscription()) return PurchaseDecision.Watch
        // Loads every purchased id on each decision, then tests membership.
        if (track.trackId in userAccountPurchasedTrackRepository.getPurchasedTrackIds()) return PurchaseDecision.Watch
        if (track.requiresPreviousPurchase) return PurchaseDecision.PreviousTrackRequired
        // The repository reads run one after another in argument order, and any one that throws
        // aborts the whole decision.
        return PurchaseDecision.Purchase(
            PurchaseDetails(
                trackId = track.trackId,
                projectId = track.projectId,
                userAccountInformation = AccountInformation(balance = userAccountRepository.getBalance()),
                trackPrice = trackRateRepository.getTrackPrice(rateId),
                advertInfo = AdvertInfo(
                    watchedCount = advertisementRepository.getWatchedAdvertCounter(),
                    limit = appSettingsProvider.getAdvertLimit(),
                ),
                isAutoOpen = autoOpenProjectsInteractor.isAutoOpen(track.projectId),
            )
        )
    }

    /**
     * Failures come back in the Result instead of being thrown, unlike decide.
     */
    override suspend fun purchaseTrack(track: ComplexTrackDetails): Result<Unit> =
        runCatching { userAccountPurchasedTrackRepository.purchaseTrack(track.trackId) }
}
