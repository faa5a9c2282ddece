/*
 * Hosts the SDK video feed screen and connects it to the app's navigation, sharing, analytics and
 * guide overlays. Services come from the current Koin scope, screen lifecycle events are forwarded
 * to the SDK listener and to overlay flags, and one settings object carries every callback and
 * visual slot into VideoFeed. Deep links from the feed become project routes. Guide callbacks set
 * and clear overlay flags, and a remembered swipe marker decides whether content disappearing also
 * clears the appeared flag.
 */
package com.eltedor.domashniy.stories.feed.presentation

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.retain.retain
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.feed.feature.FeedFeatureSettings
import com.ctc.media.sdk.feed.feature.FeedNavigation
import com.ctc.media.sdk.feed.feature.GuideActionDelegate
import com.ctc.media.sdk.feed.feature.LifecycleListener
import com.ctc.media.sdk.feed.feature.OverlayButtonSettings
import com.ctc.media.sdk.feed.feature.OverlaySubtitleSettings
import com.ctc.media.sdk.feed.feature.VideoFeed
import com.ctc.media.sdk.projects.feature.ActionButtonConfig
import com.ctc.media.sdk.projects.feature.SoundSwitchActionButtonConfig
import com.ctc.media.sdk.utils.LifecycleEvent
import com.eltedor.domashniy.domashniy_compose.base.shareProject
import com.eltedor.domashniy.domashniy_compose.extensions.isLandscape
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.utils.ComposableLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.stories.feed.R
import com.eltedor.domashniy.stories.feed.presentation.components.FeedInfoProjectComponent
import com.eltedor.domashniy.stories.feed.presentation.components.WatchFullButton
import com.eltedor.domashniy.stories.sdk.extensions.projectShareLink
import com.eltedor.domashniy.utils.StoriesShareLinkFactory
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent
import kotlinx.coroutines.launch
import org.koin.compose.currentKoinScope
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.presentation.utils.SwipeAwareController

/**
 * Width in dp of the project info block and the watch-full button in landscape; landscape wins
 * even when fillWidth is true.
 */
private const val LANDSCAPE_TABLET_WIDTH_INFO_COMPONENT = 325
/**
 * Width in dp of the same two elements in portrait when fillWidth is false; with fillWidth true
 * they fill the available width instead.
 */
private const val DEFAULT_MAX_WIDTH_INFO_COMPONENT = 364

@Composable
fun FeedScreenContent(
    navigationState: NavigationState,
    storiesSdk: StoriesSdk,
    fillWidth: Boolean,
    lifecycleListener: LifecycleListener
) {
    // Scope tied to this composable, so lifecycle posts launched from it are cancelled when the
    // feed leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val themeTypography = AppTheme.typography
    val themeColors = AppTheme.colors
    // Each service is resolved once per Koin scope; remember keyed on the scope re-resolves them
    // only if a different scope is provided.
    val scope = currentKoinScope()
    val analyticService = remember(scope) { scope.get<AnalyticService>() }
    val factory = remember(scope) { scope.get<StoriesShareLinkFactory>() }
    val overlayObserver = remember(scope) { scope.get<GuideOverlayObserver>() }
    val analyticHelper = remember(scope) { scope.get<GuideAnalyticsHelper>() }

    // Starts false and turns true only after feedWasSwiped runs; while false, contentDisAppeared
    // keeps the content-appeared flag set.
    val swipeAction = remember { mutableStateOf(false) }

    // Bridges Android lifecycle events into SDK playback events and the overlay flag that marks
    // the feed screen as visible.
    ComposableLifecycle { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                coroutineScope.launch { lifecycleListener.post(LifecycleEvent.OnResume) }
            }

            // A pause is reported to the SDK as OnStop, not as a pause, so playback treats leaving
            // the foreground like a full stop.
            Lifecycle.Event.ON_PAUSE -> {
                coroutineScope.launch { lifecycleListener.post(LifecycleEvent.OnStop) }
            }

            // The screen flag follows start and stop rather than resume and pause, so it stays set
            // while the feed is only partly obscured.
            Lifecycle.Event.ON_START -> {
                overlayObserver.setFlag("screen:feed")
            }

            Lifecycle.Event.ON_STOP -> {
                overlayObserver.clearFlag("screen:feed")
            }

            else -> {}
        }
    }
    // Retained across configuration changes, so rotation keeps the same delegate instance and it
    // keeps the navigationState captured when it was first created.
    val feedNavigation = retain {
        object : FeedNavigation {
            override fun navigateToProjectScreen(deepLink: String) {
                val uri = Uri.parse(deepLink)
                // For a link whose query is projectId=12&track_id=5 this yields 12 and 5; a
                // missing parameter becomes -1.
                val projectId = uri.getQueryParameter("projectId")?.toInt() ?: -1
                val trackId = uri.getQueryParameter("track_id")?.toInt() ?: -1
                navigationState.navigateTo(AppRoute.StoriesProject(projectId, trackId))
            }

            /**
             * Same parsing as navigateToProjectScreen, but the route is built with its extra flag
             * set to true.
             */
            override fun navigateToProjectScreenWithEpisodes(deepLink: String) {
                val uri = Uri.parse(deepLink)
                val projectId = uri.getQueryParameter("projectId")?.toInt() ?: -1
                val trackId = uri.getQueryParameter("track_id")?.toInt() ?: -1
                navigationState.navigateTo(AppRoute.StoriesProject(projectId, trackId, true))
            }

            override fun navigateToAppNotification() {

            }

            override fun navigateToErrorDialog(onRetryClick: suspend () -> Unit) {

            }
        }
    }
    val isLandscape = isLandscape()
    val context = LocalContext.current
    // Rebuilt only when context, fillWidth or orientation changes; isLandscape drives the width
    // branches for projectInfo and viewAllButton.
    val feedFeatureSettings = remember(context, fillWidth, isLandscape) {
        FeedFeatureSettings(
            safeArea = PaddingValues(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
            buttonsSettings = OverlayButtonSettings(
                soundSwitchButtonConfig = SoundSwitchActionButtonConfig(
                    iconNormal = R.drawable.ic_mute_off,
                    iconActive = R.drawable.ic_mute_on
                ),
                likeButton = ActionButtonConfig(
                    iconNormal = R.drawable.ic_like_inactive,
                    iconActive = R.drawable.ic_like_active
                ),
                favoriteButtonConfig = ActionButtonConfig(
                    iconNormal = R.drawable.ic_favorite_inactive,
                    iconActive = R.drawable.ic_favorite_active
                ),
                shareButtonConfig = ActionButtonConfig(
                    iconNormal = R.drawable.ic_share,
                    iconActive = R.drawable.ic_share
                )
            ),
            subtitleTextStyle = OverlaySubtitleSettings(
                textStyle = themeTypography.medium.size14(themeColors.white)
            ),
            projectInfo = {
                FeedInfoProjectComponent(this, modifier = Modifier
                    .padding(end = 16.dp)
                    .then(
                        if (isLandscape) Modifier.width(LANDSCAPE_TABLET_WIDTH_INFO_COMPONENT.dp)
                        else if (fillWidth.not()) Modifier.width(DEFAULT_MAX_WIDTH_INFO_COMPONENT.dp)
                        else Modifier.fillMaxWidth()
                    ))
            },
            viewAllButton = { clickAction ->
                WatchFullButton(
                    modifier = Modifier.then(
                        if (isLandscape) Modifier.width(LANDSCAPE_TABLET_WIDTH_INFO_COMPONENT.dp)
                        else if (fillWidth.not()) Modifier.width(DEFAULT_MAX_WIDTH_INFO_COMPONENT.dp)
                        else Modifier.fillMaxWidth()
                    ),
                    { clickAction() }
                )
            },
            navigationDelegate = feedNavigation,
            feedScreenVisualEffect = {
                // Dark gradient at the bottom of the feed, under the overlay controls
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(256.dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(themeColors.black.copy(alpha = 0f), themeColors.black)
                            )
                        )
                )
            },
            shareProjectAction = { projectId, trackId, name, _ ->
                shareProject(
                    context,
                    name,
                    factory.projectShareLink(projectId.toString(), trackId.toString())
                )
            },
            analyticsListener = { event ->
                analyticService.post(object : StoriesBaseAppMetricaEvent() {
                    // The SDK event name is used as the analytics event name as it stands.
                    override val name: String = event.eventName
                    // Base params are merged with the SDK event params; with Kotlin's Map plus, a
                    // key present in both takes the SDK event's value.
                    override val params: Map<String, Any>
                        get() = super.params + event.params
                })
            },
            lifecycleListener = lifecycleListener,
            guideActionDelegate = object : GuideActionDelegate {
                // Marks that feed content is on screen so guide overlays waiting on this flag can
                // show.
                override fun contentDidAppeared() {
                    overlayObserver.setFlag("feed_content_did_appeared")
                }


                // Before any swipe the appeared flag survives content disappearing; once the user
                // has swiped, disappearance clears it.
                override fun contentDisAppeared() {
                    if (swipeAction.value) {
                        overlayObserver.clearFlag("feed_content_did_appeared")
                    }
                }

                // A swipe registers with the swipe controller, clears the appeared flag and sets
                // swipeAction. From then on contentDisAppeared also clears the flag. The swipe
                // tooltip is then reported as complete.
                override fun feedWasSwiped() {
                    SwipeAwareController.swipeWasRegister()
                    overlayObserver.clearFlag("feed_content_did_appeared")
                    swipeAction.value = true
                    analyticHelper.onCompleteTooltip("feed_swipe_trigger")
                }

                // The flag is stored with Persistent scope, unlike the other flags set here, so
                // the watch-full hint is marked as shown beyond the current screen.
                override fun markWatchFullVideoHintWasShown() {
                    overlayObserver.setFlag("feed_full_view_was_shown", FlagScope.Persistent)
                    analyticHelper.onCompleteTooltip("fees_full_view_trigger")
                }

            }
        )
    }
    // Hands the SDK instance and the assembled settings to the SDK composable that draws the feed.
    VideoFeed(storiesSdk, feedFeatureSettings)
}
