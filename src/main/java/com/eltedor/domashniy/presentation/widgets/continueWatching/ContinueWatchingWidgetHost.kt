/*
 * Shows the continue-watching widget, loads its content through the shared widget cache, and
 * handles the tile, sign-up and "more" interactions around it. The descriptor yields a cache key.
 * An effect keyed on that key and on the refresh version hands loadWidget to the cache, and
 * loadWidget collects the use case flow into loadedWidget. Rendering prefers the cached entity,
 * then the freshly loaded one, then the descriptor itself. The tapped item is kept in clickItem so
 * the later guest dialog and bottom sheet act on the same tile. The bottom sheet is opened and
 * closed only through the showBottomSheet flag.
 */
package com.eltedor.domashniy.presentation.widgets.continueWatching

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import coil3.ImageLoader

import com.eltedor.domashniy.R
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingAboutProjectEvent
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingDeleteEvent
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingMoreEvent
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingShowPopUpSignUpEvent
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingSignUpEvent
import com.eltedor.domashniy.analytics.events.continueWatching.ContinueWatchingTileEvent
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.HideContinueWatchingTrackUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadContinueWatchingWidgetUseCase
import com.eltedor.domashniy.domashniy_compose.components.dialogs.AuthDialog
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.screens.home.components.ContinueWatchingBottomSheet
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey
import com.eltedor.domashniy_analytics.AnalyticService

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * Every dependency defaults to Koin injection, so a caller can pass its own instances instead.
 */
@Composable
fun ContinueWatchingWidgetHost(
    descriptor: ContinueWatchingCommonWidgetEntity,
    context: WidgetContext,
    isVisible: Boolean,
    widgetHostState: WidgetHostState,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    loader: LoadContinueWatchingWidgetUseCase = koinInject(),
    authorizationService: AuthorizationService = koinInject(),
    hideContinueWatchingTrackUseCase: HideContinueWatchingTrackUseCase = koinInject(),
    analyticService: AnalyticService = koinInject(),
) {
    // Hide-track requests are launched on this composition-bound scope, so they are cancelled if
    // the host leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState()

    // The key also keys loadedWidget and the load effect, so a descriptor with a different key
    // starts again from empty loaded state and triggers a new load.
    val cacheKey = descriptor.widgetCacheKey()

    // State to track loaded widget data
    val loadedWidget = remember(cacheKey) { mutableStateOf<ContinueWatchingCommonWidgetEntity?>(null) }

    // Use cache first, then loaded data, then the descriptor itself if it has items to display
    val cachedWidget = widgetHostState.contentCache.get(cacheKey) as? ContinueWatchingCommonWidgetEntity
    // Example: with nothing cached and the load still running, a descriptor holding only stories
    // items is shown as is. If both of its lists are empty, nothing renders until data arrives.
    val widgetToShow = cachedWidget ?: loadedWidget.value
        ?: if (descriptor.domashniyItems.isNotEmpty() || descriptor.storiesItems.isNotEmpty()) descriptor else null

    // Local state for UI interactions
    val clickItem = remember { mutableStateOf<WidgetItemEntity.ContinueWatchingItemEntity?>(null) }
    // Set when a guest taps a tile; the dialog is composed only while this flag is true.
    val showRegistrationDialog = remember { mutableStateOf(false) }
    // This flag records the requested sheet state; the effect below turns it into show or hide
    // calls on bottomSheetState.
    val showBottomSheet = remember { mutableStateOf(false) }

    // Collects the widget flow, returning the last emitted widget or null on failure
    suspend fun loadWidget(): ContinueWatchingCommonWidgetEntity? {
        // Keeps the last emission so that, once the flow completes, that value is the result
        // handed back to the cache.
        var latestWidget: ContinueWatchingCommonWidgetEntity? = null
        try {
            loader.loadWidget(
                priority = descriptor.priority,
                gridType = descriptor.gridType,
                authWidgetUrl = descriptor.widgetUrl,
                variant = descriptor.variant
            ).collect { widget ->
                latestWidget = widget
                // Writing each emission to loadedWidget lets it render right away, without waiting
                // for the whole flow to finish.
                loadedWidget.value = widget
            }
        } catch (e: Exception) {
            // A failing flow is logged, and loadWidget then returns whatever was emitted before
            // the failure, or null if nothing was.
            SentryLogcatAdapter.e("ContinueWatchingWidgetHost", e.message, e)
        }
        return latestWidget
    }

    // Load data when cache key changes or refresh is requested
    LaunchedEffect(cacheKey, widgetHostState.refreshVersion) {
        // Bumping refreshVersion restarts this effect, so the same key is loaded again; the
        // loading block runs through the cache together with the shared contentScope.
        widgetHostState.contentCache.loadOrRefresh(
            key = cacheKey,
            refreshVersion = widgetHostState.refreshVersion,
            scope = widgetHostState.contentScope
        ) {
            loadWidget()
        }
    }

    // Handle bottom sheet state
    LaunchedEffect(showBottomSheet.value) {
        // show and hide suspend while they animate; because the effect restarts on each flag
        // change, a new request cancels an animation still in progress.
        if (showBottomSheet.value) {
            bottomSheetState.show()
        } else {
            bottomSheetState.hide()
        }
    }

    // Render the widget
    if (widgetToShow != null) {
        // The caller's modifier goes on this wrapper, and the widget is pinned to the top-start
        // corner.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            WidgetPainter.ContinueWatching(
                isVisible = isVisible,
                imageLoader = imageLoader,
                widgetEntity = widgetToShow,
                onMoreClick = { click ->
                    clickItem.value = click
                    analyticService.post(ContinueWatchingMoreEvent())
                    showBottomSheet.value = true
                },
                onTrackClick = { click, index  ->
                    clickItem.value = click
                    analyticService.post(ContinueWatchingTileEvent(index, click.title))
                    if (authorizationService.isAuth()) {
                        // Navigate to track
                        val trackId = click.hubTrackId?.toString() ?: click.trackId
                        // A hub track id, converted to a string, takes precedence over trackId;
                        // signed-in users go straight to the project at that track.
                        widgetHostState.navigationState.navigateTo(
                            AppRoute.Project(click.projectId, trackId)
                        )
                    } else {
                        // Guests see the sign-up pop-up instead of navigating; the tapped item
                        // stays in clickItem for the dialog's cancel path.
                        analyticService.post(ContinueWatchingShowPopUpSignUpEvent())
                        showRegistrationDialog.value = true
                    }
                },
                onStoriesProjectClick = { clickFrom, index ->
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.StoriesProject(
                            clickFrom.attributes.projectId,
                            clickFrom.attributes.trackId
                        )
                    )
                }
            )
        }
    }

    // Registration dialog
    if (showRegistrationDialog.value) {
        // Cancel closes the dialog and still opens the remembered track as a guest, using the same
        // hub-first track id rule as a tile tap.
        AuthDialog(
            title = stringResource(R.string.continue_watching_dialog_title),
            subtitle = stringResource(R.string.continue_watching_dialog_description),
            onDismissDialog = { showRegistrationDialog.value = false },
            onAuthClick = {
                analyticService.post(ContinueWatchingSignUpEvent())
                widgetHostState.navigationState.navigateTo(AppRoute.Authorization)
            },
            onCancelClick = {
                showRegistrationDialog.value = false
                clickItem.value?.let { click ->
                    // Navigate to track for guest user
                    val trackId = click.hubTrackId?.toString() ?: click.trackId
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.Project(click.projectId, trackId)
                    )
                }
            }
        )
    }

    // Bottom sheet
    if (bottomSheetState.isVisible) {
        // The sheet is composed only while bottomSheetState reports it visible, not while the flag
        // is set, so it leaves composition only after the hide animation ends. isCompact receives
        // the widget's isVisible value.
        ContinueWatchingBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            isCompact = isVisible,
            onAboutProjectClick = {
                clickItem.value?.let { click ->
                    analyticService.post(ContinueWatchingAboutProjectEvent(click.title))
                    // "About project" opens the project without a track id.
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.Project(click.projectId)
                    )
                }
            },
            onHideTrackClick = {
                clickItem.value?.let { click ->
                    analyticService.post(ContinueWatchingDeleteEvent(click.title))
                    // The hide request is launched off the click handler; the sheet stays open
                    // until the request succeeds.
                    coroutineScope.launch {
                        runCatching {
                            // Captured into a local so the null check and the call below use the
                            // same value.
                            val hubProjectId = click.hubProjectId
                            if (hubProjectId == null) {
                                // Without a hub project id, the plain projectId is hidden instead.
                                hideContinueWatchingTrackUseCase.hideTrack(click.projectId)
                            } else {
                                hideContinueWatchingTrackUseCase.hideTrack(hubProjectId)
                            }
                        }.onSuccess {
                            // Reset bottom sheet state after successful deletion
                            showBottomSheet.value = false
                            // Reload widget content after hiding
                            widgetHostState.contentCache.refresh(
                                key = cacheKey,
                                scope = widgetHostState.contentScope
                            ) {
                                // The refresh forces a new load for the same key without bumping
                                // refreshVersion, so the hidden track disappears once the new data
                                // arrives.
                                loadWidget()
                            }
                        }.onFailure {
                            // On failure only the error is logged; the sheet stays open and the
                            // widget content is not reloaded.
                            SentryLogcatAdapter.e("ContinueWatchingWidgetHost", it.message, it)
                        }
                    }
                }
            }
        )
    }
}
