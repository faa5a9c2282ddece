/*
 * The Compose entry point for the favourites feature, and the host-facing types that configure it.
 * FavoritesScreen gives the view model a lambda that returns the latest settings passed in. A
 * recomposition with new settings therefore changes the router and analytics used by clicks
 * without recreating the view model. The screen picks a state from the paging refresh state: the
 * host's retry layout on error, an empty message when loading ended with no items, otherwise the
 * poster grid.
 */
package com.ctc.media.sdk.favorites.feature

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.ctc.media.sdk.R
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.favorites.FavoriteProjectsScreenViewModel
import com.ctc.media.sdk.ui.DesignSystem
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * Where a tap on a favourite project goes.
 */
interface FavoritesRouter {
    /**
     * deepLink is the string feedDeeplinkFactory built from the project's id.
     */
    fun goToProject(deepLink: String)
}

/**
 * A null favoriteIconResId draws no badge on the posters.
 */
data class FavoriteContentCustomization(
    @DrawableRes val favoriteIconResId: Int? = null,
)

/**
 * A null iconResId shows only the two texts.
 */
data class FavoriteEmptyScreenCustomization(
    @DrawableRes val iconResId: Int? = null,
    val titleStyle: TextStyle = TextStyle.Default,
    val subtitleStyle: TextStyle = TextStyle.Default,
)

/**
 * errorRetryLayout draws nothing by default, so a failed first load shows a blank screen unless
 * the host supplies one.
 */
data class FavoriteFeatureCustomization(
    val content: FavoriteContentCustomization = FavoriteContentCustomization(),
    val emptyScreen: FavoriteEmptyScreenCustomization = FavoriteEmptyScreenCustomization(),
    val errorRetryLayout: @Composable () -> Unit = {},
)

/**
 * state is the grid's scroll state, owned by the host so the position outlives this screen.
 * displaySettings is called on each composition, so a tablet switch takes effect at the next one.
 */
data class FavoritesFeatureSettings(
    val router: FavoritesRouter,
    val feedDeeplinkFactory: (projectId: Int) -> String,
    val displaySettings: () -> DesignSystem,
    val state: LazyGridState,
    val customization: FavoriteFeatureCustomization = FavoriteFeatureCustomization(),
    val onAnalyticEvent: (SdkAnalyticEvent) -> Unit = {},
)

/**
 * The user's favourite projects as a grid of posters; empty, it says how to add one.
 */
@Composable
fun FavoritesScreen(sdk: StoriesSdk, settings: FavoritesFeatureSettings) {
    // current always holds the settings of the newest composition.
    val current by rememberUpdatedState(settings)
    // The lambda is remembered once, so the view model keeps one stable function that reads
    // current each time it is called.
    val provider: () -> FavoritesFeatureSettings? = remember { { current } }
    // The key gives one view model per owner. The block runs only when none exists yet, taking a
    // factory from the container and applying it to the provider.
    val viewModel = viewModel(key = "stories_favorites") {
        sdk.di.direct.factory<() -> FavoritesFeatureSettings?, FavoriteProjectsScreenViewModel>()(provider)
    }
    val projects = viewModel.projects.collectAsLazyPagingItems()
    val design = settings.displaySettings()
    // Tablets get 6 poster columns, other devices 3.
    val columns = if (design.isTablet()) 6 else 3
    when {
        // Only the refresh state is checked; an error while loading a later page leaves the grid
        // as it is.
        projects.loadState.refresh is LoadState.Error -> settings.customization.errorRetryLayout()
        // Only a finished refresh with zero items counts as empty. While the first load runs, it
        // falls through to an empty grid.
        projects.loadState.refresh is LoadState.NotLoading && projects.itemCount == 0 -> {
            val empty = settings.customization.emptyScreen
            Column(modifier = Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                empty.iconResId?.let { Image(painterResource(it), contentDescription = null) }
                Text(stringResource(R.string.favorites_empty_state_title), style = empty.titleStyle)
                Text(stringResource(R.string.favorites_empty_state_desc), style = empty.subtitleStyle)
            }
        }

        else -> LazyVerticalGrid(columns = GridCells.Fixed(columns), state = settings.state, modifier = Modifier.fillMaxSize()) {
            // Reading projects[index] also tells paging which position is shown, which loads
            // further pages near the end. A null item draws nothing.
            items(projects.itemCount) { index ->
                val project = projects[index] ?: return@items
                Box(modifier = Modifier.padding(4.dp).noRippleClickable { viewModel.onProjectClick(project) }) {
                    // Posters are cropped to 2:3; with no gallery URL, the image has no model to
                    // load.
                    AsyncImage(
                        model = project.attributes.imageGallery?.originUrl,
                        contentDescription = project.attributes.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f),
                    )
                    // The badge sits in the poster's top-end corner at 24 dp.
                    settings.customization.content.favoriteIconResId?.let {
                        Image(painterResource(it), null, Modifier.align(Alignment.TopEnd).padding(4.dp).size(24.dp))
                    }
                }
            }
        }
    }
}
