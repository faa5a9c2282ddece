/*
 * Holds two composable lambdas as fields of a singleton object, so each is created once and
 * callers reuse the same instances for the loading state and track badges.
 */
package ru.lorveren.domashniy.profile.presentation.screens.likes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ctc.media.sdk.favorites.models.domain.TrackName
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent

@Suppress("ClassName")
internal object ComposableSingletonsLikesScreen {
    internal val loadingContent: @Composable() (Modifier) -> Unit = @Composable {
        LoadingContent()
    }
    /**
     * Passes the given track name straight to LikesTrackBadge as its name.
     */
    internal val trackBadge: @Composable() (trackName: TrackName) -> Unit =
        @Composable { trackName: TrackName ->
            LikesTrackBadge(name = trackName)
        }
}
