/*
 * Checks how the purchase interactor decides between playing a track, asking for the previous one,
 * and showing the purchase screen. Fakes fix the balance at 15, make a track's price its rate id
 * times 10, and put 3 watched adverts against a limit of 3. The set of bought ids and the
 * subscription flag are plain fields, so a test can change them between calls to decide. Tracks
 * built by the helper all belong to project 1, the only project the auto-open fake reports as
 * open.
 */
package com.ctc.media.sdk.purchase

import android.app.Application
import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.player.provider.repositories.TrackRatesRepository
import com.ctc.media.sdk.projects.AutoOpenProjectsInteractor
import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.TrackStatus
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository
import com.ctc.media.sdk.projects.repositories.UserAccountRepository
import com.ctc.media.sdk.subscription.repository.SubscriptionRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseInteractorTest {

    /**
     * Flipped to true mid-test to check that a subscription lets a blocked track play.
     */
    private var subscribed = false
    /**
     * purchaseTrack adds to this set and getPurchasedTrackIds reads it, so a track bought in a
     * test counts as bought afterwards.
     */
    private val purchased = mutableSetOf<Int>()

    private val interactor = PurchaseInteractorImpl(
        userAccountPurchasedTrackRepository = object : UserAccountPurchasedTrackRepository {
            // Returns a copy, so later purchases do not change a set that was already handed out.
            override suspend fun getPurchasedTrackIds() = purchased.toSet()
            override suspend fun purchaseTrack(trackId: Int) { purchased += trackId }
        },
        autoOpenProjectsInteractor = object : AutoOpenProjectsInteractor {
            override suspend fun isAutoOpen(projectId: Int) = projectId == 1
            override suspend fun setAutoOpen(projectId: Int, isAutoOpen: Boolean) {}
        },
        userAccountRepository = object : UserAccountRepository {
            override suspend fun getBalance() = 15
        },
        trackRateRepository = object : TrackRatesRepository {
            // With the helper's default rate id 2 the price is 20, more than the balance of 15.
            override suspend fun getTrackPrice(trackRateId: Int) = trackRateId * 10
        },
        advertisementRepository = object : AdvertisementRepository {
            override suspend fun getAdvertisementConfig() = AdvertConfig("")
            override suspend fun sendAdvertWatchedEvent() = WatchedEvent(1)
            // Three watched adverts against the settings limit of 3.
            override suspend fun getWatchedAdvertCounter() = 3
        },
        appSettingsProvider = object : AppSettingsProvider {
            override suspend fun getMinuteLimit() = 60
            override suspend fun getAdvertLimit() = 3
        },
        subscriptionRepository = object : SubscriptionRepository {
            override suspend fun hasActiveSubscription() = subscribed
        },
    )

    /**
     * Defaults give a paid, non-free track with rate id 2 in project 1 that does not need the
     * previous track.
     */
    private fun track(id: Int, rateId: Int? = 2, isFree: Boolean = false, requiresPrevious: Boolean = false) =
        ComplexTrackDetails(id, 1, 1, id, rateId, false, false, TrackStatus.PUBLISHED, TrackType.EPISODE, null, requiresPrevious, isFree)

    @Test
    fun unpaidUserGetsPurchaseScreenWithPriceBalanceAndAdverts() = runBlocking {
        // Track 7 has rate 2, so price 20; the balance is 15; with the counter at the limit, 3 of
        // 3, the test expects no advert offer, and project 1 reports auto-open.
        val decision = interactor.decide(track(7)) as PurchaseDecision.Purchase

        assertEquals(20, decision.details.trackPrice)
        assertEquals(15, decision.details.userAccountInformation.balance)
        assertFalse(decision.details.advertInfo.isAvailable)
        assertEquals(true, decision.details.isAutoOpen)
    }

    @Test
    fun freeBoughtOrSubscribedTracksPlay() = runBlocking {
        // A track marked free plays even though it has a rate.
        assertEquals(PurchaseDecision.Watch, interactor.decide(track(1, isFree = true)))
        // A track with no rate plays.
        assertEquals(PurchaseDecision.Watch, interactor.decide(track(2, rateId = null)))

        // Buying track 3 stores its id, so the next decision finds it bought even though it
        // requires the previous track.
        interactor.purchaseTrack(track(3))
        assertEquals(PurchaseDecision.Watch, interactor.decide(track(3, requiresPrevious = true)))

        subscribed = true
        // Track 4 is neither free nor bought; only the subscription lets it play.
        assertEquals(PurchaseDecision.Watch, interactor.decide(track(4, requiresPrevious = true)))
    }

    @Test
    fun sequentialBlockingComesBeforeThePurchase() = runBlocking {
        // Track 5 is unpaid, unbought and needs its predecessor; the answer is the previous-track
        // block, not the purchase screen, even though it costs more than the balance.
        assertEquals(PurchaseDecision.PreviousTrackRequired, interactor.decide(track(5, requiresPrevious = true)))
    }
}
