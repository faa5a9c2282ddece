/*
 * User actions sent from the profile screen to the code that handles them, kept as one sealed type
 * so that a when over it can cover every case without an else branch. Actions with no input are
 * data objects. Actions that need input carry it as data class fields, such as an email, a page
 * title and link, or a server address.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile.models

import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage

sealed interface ProfileScreenEvent {

    data object FavoriteClick : ProfileScreenEvent

    data object LikedClick : ProfileScreenEvent

    data object HistoryViewedClick : ProfileScreenEvent

    data object LanguageAudio : ProfileScreenEvent

    data object LanguageSubtitlesClick : ProfileScreenEvent

    data object SubscriptionClick : ProfileScreenEvent

    data object LoginInClick : ProfileScreenEvent

    data object EditClick : ProfileScreenEvent

    data object UpdateProfile : ProfileScreenEvent

    data object NavigateToPromotion : ProfileScreenEvent

    data class SupportEmailClick(val email: String) : ProfileScreenEvent

    data class ContestAboutInfoClick(val title: String) : ProfileScreenEvent

    data class ShowPrivacyPolicyClick(val title: String, val link: String) : ProfileScreenEvent

    data class ShowUserAgreement(val title: String, val link: String) : ProfileScreenEvent
    /**
     * Carries the address as UrlDataStorage's own ServerUrl type rather than as a plain string.
     */
    data class SetNewHost(val serverUrl: UrlDataStorage.ServerUrl): ProfileScreenEvent
}
