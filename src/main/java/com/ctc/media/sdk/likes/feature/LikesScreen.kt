/*
 * Shows the user's liked tracks. A view model from the DI factory pages them, and the screen
 * chooses between the loader, the empty state and the list from the first load's state. Each row
 * opens its track through the view model, which builds the link with deepLinkFactory and hands it
 * to the router. The customization classes only style parts of this screen.
 */
package com.ctc.media.sdk.likes.feature

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.ctc.media.sdk.favorites.models.domain.TrackName
import com.ctc.media.sdk.likes.LikeScreenViewModel
import com.ctc.media.sdk.utils.HSpacer
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * Where a tap on a liked track goes.
 */
interface LikesRouter {
    fun goToTrack(deepLink: String, withHistory: Boolean) {}
}

/**
 * The default badge shows "1·2" for episode 2 of season 1 and "▶" for any other name, such as a
 * trailer. fadeModifier is added to the list, and dividerColor colours the line under each row.
 */
data class LikeFeatureContentCustomization(
    val trackBadge: @Composable (TrackName) -> Unit = { name ->
        Text(if (name is TrackName.Episode) "${name.seasonNumber}·${name.trackNumber}" else "▶")
    },
    val fadeModifier: Modifier = Modifier,
    val dividerColor: Color = Color.LightGray,
)

/**
 * A null icon leaves the empty state with only its title and description.
 */
data class LikeFeatureEmptyContentCustomization(
    @DrawableRes val iconDrawRes: Int? = null,
    val titleStyle: TextStyle = TextStyle.Default,
    val descriptionStyle: TextStyle = TextStyle.Default,
)

/**
 * The loader is drawn centred while the first load runs.
 */
data class LikeFeatureCustomization(
    val contentCustomization: LikeFeatureContentCustomization = LikeFeatureContentCustomization(),
    val emptyContentCustomization: LikeFeatureEmptyContentCustomization = LikeFeatureEmptyContentCustomization(),
    val loader: @Composable () -> Unit = {},
)

/**
 * deepLinkFactory builds the link of a project from its id; the track is added to it.
 */
data class LikesFeatureSettings(
    var router: LikesRouter = object : LikesRouter {},
    var deepLinkFactory: (projectId: String) -> String = { it },
    var safeArea: PaddingValues = PaddingValues(),
    var customization: LikeFeatureCustomization = LikeFeatureCustomization(),
    var analyticsListener: (SdkAnalyticEvent) -> Unit = {},
) {
    // A shared instance with every default. Its fields are var, so changing them changes them for
    // every user of DEFAULT.
    companion object {
        val DEFAULT = LikesFeatureSettings()
    }
}

/**
 * The tracks the user liked, newest first, each with its project's poster and its badge.
 */
@Composable
fun LikesScreen(sdk: StoriesSdk, settings: LikesFeatureSettings) {
    val current by rememberUpdatedState(settings)
    // The keyed view model outlives recompositions, so it reads the settings through this provider
    // to get the newest ones.
    val provider: () -> LikesFeatureSettings? = remember { { current } }
    val viewModel = viewModel(key = "stories_likes") {
        sdk.di.direct.factory<() -> LikesFeatureSettings?, LikeScreenViewModel>()(provider)
    }
    val likes = viewModel.likes.collectAsLazyPagingItems()
    val customization = settings.customization
    // The safe area pads the loader, the empty state and the list alike.
    Box(modifier = Modifier.fillMaxSize().padding(settings.safeArea)) {
        when {
            // Only the refresh state picks the branch, so loading later pages keeps the list on
            // screen.
            likes.loadState.refresh is LoadState.Loading -> Box(Modifier.align(Alignment.Center)) { customization.loader() }
            // The empty state shows only after a first load that finished with no items. A failed
            // first load falls through to an empty list.
            likes.loadState.refresh is LoadState.NotLoading && likes.itemCount == 0 -> {
                val empty = customization.emptyContentCustomization
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    empty.iconDrawRes?.let { Image(painterResource(it), contentDescription = null) }
                    Text(stringResource(R.string.likes_empty_state_title), style = empty.titleStyle)
                    Text(stringResource(R.string.likes_empty_state_desc), style = empty.descriptionStyle)
                }
            }

            else -> LazyColumn(modifier = Modifier.fillMaxSize().then(customization.contentCustomization.fadeModifier)) {
                // Reading likes[index] tells Paging which index is near, so scrolling to the end
                // loads the next page. A null is a row that is not loaded yet and is skipped.
                items(likes.itemCount) { index ->
                    val track = likes[index] ?: return@items
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp).noRippleClickable { viewModel.onTrackClick(track) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        AsyncImage(
                            model = track.image?.originUrl,
                            contentDescription = track.projectTitle,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(48.dp, 72.dp),
                        )
                        HSpacer(12)
                        // Weight 1 gives the title all the width left after the poster and the
                        // badge, which pushes the badge to the end of the row.
                        Text(track.projectTitle, modifier = Modifier.weight(1f))
                        customization.contentCustomization.trackBadge(track.trackName)
                    }
                    HorizontalDivider(color = customization.contentCustomization.dividerColor)
                }
            }
        }
    }
}
