/*
 * Shows the stories SDK's likes list under an app toolbar, wiring the SDK to app navigation,
 * theming and analytics. A remembered LikesRouter turns links into StoriesProject routes. The
 * SDK's default settings are copied and given that router, a link factory, padding, visual
 * customization and an analytics bridge before being passed to the SDK's LikesScreen.
 * LikesTrackBadge draws the circular badge for each liked track.
 */
package ru.lorveren.domashniy.profile.presentation.screens.likes

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.favorites.models.domain.TrackName
import com.ctc.media.sdk.likes.feature.LikeFeatureContentCustomization
import com.ctc.media.sdk.likes.feature.LikeFeatureCustomization
import com.ctc.media.sdk.likes.feature.LikeFeatureEmptyContentCustomization
import com.ctc.media.sdk.likes.feature.LikesFeatureSettings
import com.ctc.media.sdk.likes.feature.LikesRouter
import com.ctc.media.sdk.likes.feature.LikesScreen
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent
import org.koin.compose.koinInject
import ru.lorveren.domashniy.feature.profile.R

@Composable
fun LikesScreen(
    navigationState: NavigationState,
    storiesSdk: StoriesSdk,
) {
    val analyticService: AnalyticService = koinInject()
    // Keyed on navigationState, so the same router survives recompositions and keeps the settings
    // key below stable.
    val router = remember(navigationState) {
        object : LikesRouter {
            override fun goToTrack(
                deepLink: String,
                withHistory: Boolean,
            ) {
                val uri = Uri.parse(deepLink)
                val projectId = uri.getQueryParameter("projectId")?.toIntOrNull() ?: return
                // A missing or non-integer trackId becomes -1; links built from
                // DEEPLINK_PROJECT_FORMAT carry no trackId, so they navigate with trackId -1.
                val trackId = uri.getQueryParameter("trackId")?.toIntOrNull() ?: -1
                navigationState.navigateTo(
                    route = AppRoute.StoriesProject(
                        projectId = projectId,
                        trackId = trackId,
                        useHistory = withHistory,
                    ),
                )
            }
        }
    }

    // The default content customization is read so its fade modifier and divider color can be
    // carried into the replacement customization.
    val contentCustomization = LikesFeatureSettings.DEFAULT.customization.contentCustomization
    val titleStyle = AppTheme.typography.semiBold.size18(color = AppTheme.colors.darkTxt100)
    val descriptionStyle = AppTheme.typography.medium.size14(color = AppTheme.colors.darkTxt80)

    // The settings are rebuilt only when the router or either text style changes.
    val settings = remember(router, titleStyle, descriptionStyle) {
        // copy() comes first so the assignments below land on the copy rather than the shared
        // DEFAULT object.
        LikesFeatureSettings.DEFAULT.copy().apply {
            this.router = router
            deepLinkFactory = { projectId ->
                DEEPLINK_PROJECT_FORMAT.format(projectId.toInt())
            }
            safeArea = PaddingValues(vertical = 24.dp)
            this.customization = LikeFeatureCustomization(
                contentCustomization = LikeFeatureContentCustomization(
                    trackBadge = { trackName: TrackName ->
                        LikesTrackBadge(trackName)
                    },
                    fadeModifier = contentCustomization.fadeModifier,
                    dividerColor = contentCustomization.dividerColor,
                ),
                emptyContentCustomization = LikeFeatureEmptyContentCustomization(
                    iconDrawRes = R.drawable.ic_likes_empty,
                    titleStyle = titleStyle,
                    descriptionStyle = descriptionStyle,
                ),
            ) {
                // This trailing lambda is the last argument of LikeFeatureCustomization and draws
                // a black progress spinner.
                CircularProgressIndicator(color = AppTheme.colors.black)
            }

            // Each SDK analytics event is rewrapped as an app event and posted through the
            // injected AnalyticService.
            this.analyticsListener = {
                analyticService.post(
                    object : StoriesBaseAppMetricaEvent() {
                        override val name: String = it.eventName
                        // The SDK's params are added after the base params, so on a duplicate key
                        // the SDK's value wins.
                        override val params: Map<String, Any>
                            get() = super.params + it.params
                    },
                )
            }
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The toolbar's back action only delegates to navigationState.onBack.
        ToolbarShadow(title = stringResource(id = R.string.likes)) {
            navigationState.onBack()
        }

        // This resolves to the imported SDK LikesScreen by its (StoriesSdk, settings) arguments,
        // not to this function.
        LikesScreen(storiesSdk, settings)
    }
}

/**
 * Draws a 28dp pink circle with its content centred, used as the trackBadge slot above.
 */
@Composable
internal fun LikesTrackBadge(name: TrackName) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(AppTheme.colors.pink20),
        contentAlignment = Alignment.Center,
    ) {
        // An Episode shows its number as text. A Trailer shows an icon with no content
        // description.
        when (name) {
            is TrackName.Episode -> Text(
                text = name.number.toString(),
                style = AppTheme.typography.semiBold.size15(color = AppTheme.colors.black),
            )

            TrackName.Trailer -> Icon(
                painter = painterResource(id = R.drawable.ic_likes_trailer),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.black,
            )
        }
    }
}

/**
 * Only projectId has a placeholder, which is why goToTrack falls back to trackId -1 for these
 * links.
 */
private const val DEEPLINK_PROJECT_FORMAT = "domashniy://project?projectId=%d"
