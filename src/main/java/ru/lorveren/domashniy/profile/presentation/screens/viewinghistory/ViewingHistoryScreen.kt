/*
 * Builds the profile's viewing-history screen by setting up the Stories SDK's history screen and
 * placing it under an app toolbar. A router turns SDK requests to open a project into app
 * navigation. One remembered settings object carries that router, a scroll state, spacing,
 * theme-based styling for the empty state, episode badges and dates, and an analytics listener.
 * Theme values and the router are the remember keys, so changing any of them rebuilds the
 * settings.
 */
package ru.lorveren.domashniy.profile.presentation.screens.viewinghistory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryEmptyScreenCustomization
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryFeatureCustomization
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryFeatureRouter
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryFeatureSettings
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryScreen
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent
import org.koin.compose.koinInject
import ru.lorveren.domashniy.feature.profile.R

/**
 * Needs a NavigationState for routing and back navigation, and the StoriesSdk instance that the
 * SDK screen renders from.
 */
@Composable
fun ViewingHistoryScreen(navigationState: NavigationState, storiesSdk: StoriesSdk) {
    // Taken from Koin and used only inside the analytics listener below.
    val service = koinInject<AnalyticService>()
    // Keyed on navigationState so the router always navigates with the current state. A new router
    // also changes a key of the settings remember below, which rebuilds the settings.
    val router = remember(navigationState) {
        object : ViewingHistoryFeatureRouter {
            /**
             * The SDK calls this when a history item is picked; it passes the project and track
             * ids straight into the app route.
             */
            override fun openProject(projectId: Int, trackId: Int) {
                // useHistory = true: the project opened from this history list uses the viewing history.
                navigationState.navigateTo(AppRoute.StoriesProject(projectId, trackId, useHistory = true))
            }
            override fun presentErrorDialog(onRepeat: () -> Unit) {  }
        }
    }
    // These theme values are read here, in composable scope, and then used as remember keys, so a
    // theme change gives new settings instead of stale styles.
    val dateTextColor = AppTheme.colors.darkTxt70
    val emptyTitleStyle = size18(typography = AppTheme.typography.semiBold, color = AppTheme.colors.darkTxt100)
    val emptySubtitleStyle = size14(typography = AppTheme.typography.medium, color = AppTheme.colors.darkTxt80)
    val badgeTextStyle = size15(typography = AppTheme.typography.semiBold, color = AppTheme.colors.darkTxt100)
    val dateTextStyle = size12(typography = AppTheme.typography.medium, color = AppTheme.colors.darkTxt80)
    val settings =
        remember(
            router,
            dateTextColor,
            emptyTitleStyle,
            emptySubtitleStyle,
            badgeTextStyle,
            dateTextStyle,
        ) {
            // Starts from DEFAULT.copy() and overrides only the router, scroll state, safe area,
            // customization and analytics listener; every other field keeps its default value.
            ViewingHistoryFeatureSettings.DEFAULT.copy().apply {
                this.router = router
                // Created inside remember, so the list keeps its scroll position across
                // recompositions but starts again at the top whenever any key above changes.
                scrollState = LazyListState()
                // Adds 24dp of space above and below the SDK content.
                safeArea = PaddingValues(vertical = 24.dp)
                // The empty-state customization uses the profile history icon and the two
                // empty-state text styles, and the bottom bar builder returns null.
                customization = ViewingHistoryFeatureCustomization(
                    emptyScreenCustomization = ViewingHistoryEmptyScreenCustomization(
                        imageDrawableRes = R.drawable.ic_history_big,
                        titleStyle = emptyTitleStyle,
                        subtitleStyle = emptySubtitleStyle
                    ),
                    contentCustomization = ViewingHistoryFeatureSettings.DEFAULT.customization.contentCustomization.copy(
                        dateTextColor = dateTextColor,
                        seasonTrackBadgeContentBuilder = { seasonTrack ->
                            val colorSeconds = AppTheme.colors.pink100
                            val badgeBackgroundGradient = listOf(
                                colorSeconds.copy(alpha = 0.1f),
                                colorSeconds.copy(alpha = 0.046f)
                            )
                            val badgeBorderGradient = listOf(
                                colorSeconds.copy(alpha = 0.09f),
                                colorSeconds.copy(alpha = 0.02f)
                            )
                            val shape = RoundedCornerShape(32.dp)
                            val badgeModifier = Modifier
                                .height(32.dp)
                                .clip(shape = shape)
                                .drawBehind(
                                    remember(badgeBackgroundGradient, badgeBorderGradient) {
                                        {
                                            // Runs in the draw scope of a badge that is clipped to
                                            // a 32dp pill. Because padding comes after drawBehind
                                            // in the modifier chain, size covers the whole badge,
                                            // padding included. The gradient lists are rebuilt on
                                            // each call but compare equal by value, so remember
                                            // keeps returning the cached draw lambda.
                                            val width = size.width
                                            val height = size.height
                                            // Fills the clipped area with the background gradient
                                            // along a diagonal. For a 100px-wide, 32px-high badge
                                            // it runs from (50, 0) to (75, 32), which fades the
                                            // pink from the top middle toward the lower right.
                                            drawRect(
                                                Brush.linearGradient(
                                                    badgeBackgroundGradient,
                                                    start = Offset(
                                                        x = width * 0.5f,
                                                        y = 0f
                                                    ),
                                                    end = Offset(
                                                        x = width * 0.75f,
                                                        y = height
                                                    )
                                                )
                                            )
                                            // Draws the border as a 1dp stroke with the same
                                            // diagonal as the fill and a 32dp corner radius that
                                            // matches the clip shape.
                                            drawRoundRect(
                                                Brush.linearGradient(
                                                    badgeBorderGradient,
                                                    start = Offset(
                                                        x = width * 0.5f,
                                                        y = 0f
                                                    ),
                                                    end = Offset(
                                                        x = width * 0.75f,
                                                        y = height
                                                    )
                                                ),
                                                cornerRadius = CornerRadius(32.dp.toPx()),
                                                style = Stroke(
                                                    width = 1.dp.toPx()
                                                )
                                            )
                                        }
                                    }
                                )
                                .padding(horizontal = 8.dp, vertical = 1.dp)

                            Box(modifier = badgeModifier, contentAlignment = Alignment.Center) {
                                // The string resource is formatted with the season number first
                                // and the track number second, so the resource's placeholders must
                                // follow that order.
                                Text(
                                    text = stringResource(id = R.string.viewing_history_episode_badge, seasonTrack.seasonNumber, seasonTrack.trackNumber),
                                    textAlign = TextAlign.Center,
                                    style = badgeTextStyle
                                )
                            }
                        },
                        dateTextProvider = { date ->
                            val context = LocalContext.current
                            Text(
                                text = DateTimeUtils.formatRelativeTime(context, date),
                                textAlign = TextAlign.Center,
                                style = dateTextStyle
                            )
                        },
                    ),
                    bottomBarContentBuilder = { null }
                )
                // Fires for each SDK analytics event and posts it as a "choose_history" event. The
                // parameters merge the base class parameters with the SDK event's parameters, and
                // on a duplicate key the SDK event's value wins, because the right side of Map
                // plus overrides the left.
                analyticsListener = {
                    service.post(
                        object : StoriesBaseAppMetricaEvent() {
                            override val name: String = "choose_history"
                            // A getter, so the merge is computed again each time params is read,
                            // not once when the event is created.
                            override val params: Map<String, Any>
                                get() = super.params + it.params
                        }
                    )
                }
            }
        }
    // Fills the screen with a white background and stacks the toolbar above the SDK content, which
    // takes the remaining space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val title = stringResource(id = R.string.profile_screen_history_viewed)
        // The toolbar's back action hands control to navigationState.onBack().
        ToolbarShadow(
            title = title
        ) { navigationState.onBack() }

        // The SDK's screen (imported), with the settings built above.
        ViewingHistoryScreen(sdk = storiesSdk, settings = settings)
    }
}
