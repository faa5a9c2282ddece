/*
 * Shows the stories SDK's favorites screen inside the profile feature, adapting the app's theme,
 * navigation and analytics to the SDK's interfaces. The SDK and analytics service come from Koin.
 * A router turns project clicks into ProjectDeeplinkClick events for eventHandler, and a design
 * system is built from device orientation. These, with the grid state and themed empty-screen
 * customization, go into FavoritesFeatureSettings, which FavoritesScreen receives together with
 * the SDK. The SDK's analytics events are forwarded to the app's analytics service.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalWindowInfo
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.favorites.feature.FavoriteContentCustomization
import com.ctc.media.sdk.favorites.feature.FavoriteEmptyScreenCustomization
import com.ctc.media.sdk.favorites.feature.FavoriteFeatureCustomization
import com.ctc.media.sdk.favorites.feature.FavoritesFeatureSettings
import com.ctc.media.sdk.favorites.feature.FavoritesRouter
import com.ctc.media.sdk.favorites.feature.FavoritesScreen
import com.ctc.media.sdk.ui.DesignSystem
import com.eltedor.domashniy.domashniy_compose.theme.AppColorScheme
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.navigation.LinkTypeParam
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent
import org.koin.compose.koinInject
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenEvent

@Composable
fun StoriesFavoriteScreenContent(
    state: LazyGridState,
    isLandscape: Boolean,
    eventHandler: (FavoritesScreenEvent) -> Unit
) {
    // Orientation is taken from the device, not from the parameter
    val landscape: Boolean = isLandscape()
    // Not read inside the design system, but used as a remember key, so resizing the window
    // rebuilds it.
    val windowWidth = LocalWindowInfo.current.containerSize.width
    val sdk: StoriesSdk = koinInject()
    val typography: TypographyApp = AppTheme.typography
    val colors: AppColorScheme = AppTheme.colors
    val analyticService: AnalyticService = koinInject()
    // The router is remembered without keys, so it keeps the eventHandler from the first
    // composition.
    val router: FavoritesRouter = remember {
        object : FavoritesRouter {
            override fun goToProject(deepLink: String) {
                eventHandler.invoke(FavoritesScreenEvent.ProjectDeeplinkClick(deepLink))
            }
        }
    }
    val displaySettings: DesignSystem = remember(
        windowWidth,
        landscape,
        calculation = {
            object : DesignSystem {
                /**
                 * Tablet mode follows orientation, so a landscape phone is also treated as a
                 * tablet.
                 */
                override fun isTablet(): Boolean = landscape

                override fun isLandscape(): Boolean = landscape

                /**
                 * Only six columns get a different width: 6 gives 240, and 4 or any other count
                 * gives 244.
                 */
                override fun widthFromColumnCount(columnsCount: Int): Int {
                    return when (columnsCount) {
                        6 -> 240
                        4 -> 244
                        else -> 244
                    }
                }
            }
        }
    )
    val customization: FavoriteFeatureCustomization = remember {
        FavoriteFeatureCustomization(
            content = FavoriteContentCustomization(
                favoriteIconResId = R.drawable.ic_sub_badge,
            ),
            emptyScreen = FavoriteEmptyScreenCustomization(
                iconResId = R.drawable.ic_star,
                titleStyle = size18(typography.semiBold, colors.black),
                subtitleStyle = size14(typography.medium, colors.darkTxt80),
            ),
            errorRetryLayout = @Composable {
            },
        )
    }
    // The deeplink factory sets only an authority and an id query with no scheme, so id 42 yields
    // "//" plus the project host plus "?id=42".
    val feature: FavoritesFeatureSettings = remember(displaySettings) {
        // Rebuilt only when displaySettings changes; otherwise it keeps the router, state and customization.
        FavoritesFeatureSettings(
            router = router,
            feedDeeplinkFactory = {
                Uri.Builder()
                    .authority(LinkTypeParam.Project.host)
                    .appendQueryParameter("id", it.toString())
                    .build()
                    .toString()
            },
            displaySettings = { displaySettings },
            state = state,
            customization = customization,
            onAnalyticEvent = { analyticsEvent ->
                analyticService.post(object : StoriesBaseAppMetricaEvent() {
                    // The SDK event's name replaces the base event's name.
                    override val name: String = analyticsEvent.eventName
                    // Map addition lets the SDK event's params override base params that have the
                    // same key.
                    override val params: Map<String, Any>
                        get() = super.params + analyticsEvent.params
                })
            }
        )
    }
    // The SDK draws the whole screen, and the app reaches it only through the settings built
    // above.
    FavoritesScreen(
        sdk = sdk,
        settings = feature
    )
}
