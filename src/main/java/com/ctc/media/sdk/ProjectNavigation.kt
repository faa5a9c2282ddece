package com.ctc.media.sdk

import com.ctc.media.sdk.feature.purcahse.PurchaseLogicNavigationDelegate
import com.ctc.media.sdk.feature.purcahse.TariffBuyInfo
import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails
import com.ctc.media.sdk.projects.Languages
import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails

/**
 * Screens the project feature asks the host to open; each does nothing unless overridden.
 */
interface ProjectNavigation : PurchaseLogicNavigationDelegate {
    fun onBackPress() {}

    /**
     * Opens the purchase screen of a track; purchaseTrackAction buys it with coins, onTariffClick
     * tells the project what the user chose there.
     */
    fun navigateToPurchase(
        purchaseDetails: PurchaseDetails,
        purchaseTrackAction: suspend () -> Result<Unit>,
        onTariffClick: (TariffBuyInfo, PurchaseDetails) -> Unit,
    ) {}

    fun navigateToAllEpisodes(model: ComplexProjectDetails, onEpisodeChoose: (Int) -> Unit) {}

    fun navigateToSubtitle(lang: Languages, chooseSubtitle: (String) -> Unit, chooseAudio: (String) -> Unit) {}

    fun navigateToSequentialBlocking(onGoTo: () -> Unit, onAppearanceCallback: (Boolean) -> Unit) {}

    fun navigateToTrailer(
        trailerTrack: ComplexTrackDetails,
        projectTitle: String,
        projectDescription: String,
        projectCoverUrl: String?,
    ) {}
}
