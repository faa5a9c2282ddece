package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonFavoritePromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonTrailerPromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickButtonWatchPromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.ClickToEpisodePromoWidgetEvent
import com.eltedor.domashniy_analytics.events.promo_widget.SuccessViewPromoWidgetEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

private fun openUrl(url: String) {
    DeeplinkHandler.setDeeplink(url)
}

// Prefers the pack track id, then the hub id, then the episode's own id.
private fun openEpisode(
    widgetHostState: WidgetHostState,
    episode: PromoProjectEpisodeEntity,
) {
    widgetHostState.navigationState.openPlayer(
        episode.packTrackId?.toString() ?: episode.hubId?.toString() ?: episode.id,
        false,
    )
}

private fun openProject(
    widgetHostState: WidgetHostState,
    item: WidgetItemEntity.PromoProjectItemEntity,
) {
    widgetHostState.navigationState.navigateTo(AppRoute.Project(item.projectId))
}

// Toggles the favorite flag for authorized users, otherwise asks for authorization.
private fun handleFavoriteClick(
    authorizationService: AuthorizationService,
    scope: CoroutineScope,
    isFavoriteLoading: MutableState<Boolean>,
    favoriteUseCase: FavoriteUseCase,
    item: WidgetItemEntity.PromoProjectItemEntity,
    isFavorite: MutableState<Boolean>,
    favoriteEventBus: FavoriteEventBus,
    widgetHostState: WidgetHostState,
    isAuthRequested: MutableState<Boolean>,
) {
    if (authorizationService.isAuth()) {
        // Taps that arrive while a request is in flight are dropped, so one toggle cannot send
        // both an add and a delete.
        if (isFavoriteLoading.value) {
            return
        }
        scope.launch {
            isFavoriteLoading.value = true
            // The target value is taken from the state seen when the request starts, and it is
            // applied only if the call succeeds.
            val newValue = !isFavorite.value
            val result = if (isFavorite.value) {
                favoriteUseCase.deleteFavorite(item.projectId)
            } else {
                favoriteUseCase.addFavorite(item.projectId)
            }
            // Local state changes first, then the event bus and the host are told the new value,
            // so listeners see the result the button already shows.
            result.onSuccess {
                isFavorite.value = newValue
                isFavoriteLoading.value = false
                favoriteEventBus.publish(item.projectId, newValue)
                widgetHostState.onFavoriteActionSuccess(newValue)
            }
            // On failure the favorite flag keeps its old value and only the loading flag is
            // cleared, so the user can retry.
            result.onFailure {
                isFavoriteLoading.value = false
            }
        }
        return
    }
    // Unauthorized users send no request; the raised flag leaves the sign-in prompt to whoever
    // observes it.
    isAuthRequested.value = true
}

private fun promoScreenName(widgetContext: WidgetContext): String =
    when (widgetContext.screenType as ScreenType) {
        ScreenType.MAIN -> "main"
        ScreenType.PROJECT_DETAIL -> "project"
        ScreenType.CATALOG -> "catalog"
        else -> ""
    }

private fun onPromoButtonClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    widgetHostState: WidgetHostState,
    button: PromoProjectButtonEntity,
) {
    when (button.type) {
        PromoButtonType.VIEW -> {
            analyticService.post(
                ClickButtonWatchPromoWidgetEvent(
                    promoScreenName(widgetContext),
                    item.projectId,
                    widget.title,
                    button.title,
                    button.subtitle,
                    button.url,
                ),
            )
            // A blank or whitespace-only URL falls back to the project page.
            if (!button.url.isBlank()) {
                openUrl(button.url)
            } else {
                openProject(widgetHostState, item)
            }
        }
        PromoButtonType.PROMO -> {
            analyticService.post(
                ClickButtonTrailerPromoWidgetEvent(
                    promoScreenName(widgetContext),
                    item.projectId,
                    widget.title,
                    button.title,
                    button.subtitle,
                    button.url,
                ),
            )
            if (!button.url.isBlank()) {
                openUrl(button.url)
            } else {
                // With no episodes the trailer button opens the project page instead of the
                // player.
                val episode = item.episodes.firstOrNull()
                if (episode == null) {
                    openProject(widgetHostState, item)
                } else {
                    openEpisode(widgetHostState, episode)
                }
            }
        }
        // Unknown button types do nothing and post no analytics event.
        PromoButtonType.UNKNOWN -> Unit
    }
}

private fun onPromoFavoriteClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    authorizationService: AuthorizationService,
    scope: CoroutineScope,
    isFavoriteLoading: MutableState<Boolean>,
    favoriteUseCase: FavoriteUseCase,
    isFavorite: MutableState<Boolean>,
    favoriteEventBus: FavoriteEventBus,
    widgetHostState: WidgetHostState,
    isAuthRequested: MutableState<Boolean>,
) {
    // The click is logged before the auth and in-flight checks, so it is counted even when no
    // request is sent.
    analyticService.post(
        ClickButtonFavoritePromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            widget.title,
        ),
    )
    handleFavoriteClick(
        authorizationService,
        scope,
        isFavoriteLoading,
        favoriteUseCase,
        item,
        isFavorite,
        favoriteEventBus,
        widgetHostState,
        isAuthRequested,
    )
}

private fun onPromoEpisodeClick(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
    widgetHostState: WidgetHostState,
    index: Int,
    episode: PromoProjectEpisodeEntity,
) {
    // The analytics id skips hubId, while opening the episode can use it, so the two ids may
    // differ.
    analyticService.post(
        ClickToEpisodePromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            episode.packTrackId?.toString() ?: episode.id,
            (index + 1).toString(),
            widget.title,
        ),
    )
    openEpisode(widgetHostState, episode)
}

private fun onPromoWidgetShown(
    analyticService: AnalyticService,
    widgetContext: WidgetContext,
    item: WidgetItemEntity.PromoProjectItemEntity,
    widget: WidgetEntity,
) {
    analyticService.post(
        SuccessViewPromoWidgetEvent(
            promoScreenName(widgetContext),
            item.projectId,
            widget.title,
        ),
    )
}

/**
 * Values that are not a ScreenType use their own toString as the name.
 */
private fun WidgetContext.analyticsScreenName(): String =
    when (val type = screenType) {
        is ScreenType -> when (type) {
            ScreenType.MAIN -> "main"
            ScreenType.PROJECT_DETAIL -> "project"
            ScreenType.CATALOG -> "catalog"
            else -> ""
        }
        else -> type.toString()
    }

/**
 * Null and blank parts are left out, so screen MAIN with blockId "b1" and no parent gives
 * "main:b1".
 */
private fun WidgetContext.bannerAnnounceDismissPageKey(): String =
    listOfNotNull(
        analyticsScreenName(),
        blockId?.takeIf { it.isNotBlank() },
        parentScreenName?.takeIf { it.isNotBlank() },
    ).joinToString(":")

/**
 * A page key "main:b1" and banner id "7" give "main:b1", then the widget cache key, then "7",
 * joined by colons.
 */
private fun WidgetEntity.bannerAnnounceDismissKey(pageKey: String, bannerId: String): String =
    listOfNotNull(
        pageKey.takeIf { it.isNotBlank() },
        widgetCacheKey(),
        bannerId.takeIf { it.isNotBlank() },
    ).joinToString(":")

// Adds an https scheme when the URL has none.
private fun String.normalizedPromoProjectUrl(): String {
    val trimmed = trim()
    if (trimmed.isBlank()) {
        return ""
    }
    return if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) {
        "https://$trimmed"
    } else {
        trimmed
    }
}
