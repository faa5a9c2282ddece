/*
 * Renders a stories widget as a titled row of circular, clickable story thumbnails.
 * UiWidgetStoriesView hands each row item to UiWidgetStoryItem along with a click callback that
 * reports the item's position and story. UiWidgetStoryItem draws the ringed circle and loads the
 * story picture through the supplied Coil ImageLoader. While the picture loads, or if it fails,
 * DefaultStoryImage draws a placeholder with the same inset, faint border and circular clip, so
 * the circle looks alike in every state.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.stories

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity.StoriesItemEntity
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.presentation.common.components.UiWidgetTitledRow

@Composable
fun UiWidgetStoriesView(
    showSeeAll: Boolean,
    widgetEntity: WidgetEntity,
    imageLoader: ImageLoader,
    onStoryClick: (pos: Int, item: StoriesItemEntity) -> Unit
) {
    // Each item the row yields is cast to StoriesItemEntity, so the widget must hold only story
    // items or the cast throws ClassCastException.
    UiWidgetTitledRow(
        widgetEntity,
        showSeeAll,
        Modifier.fillMaxWidth()
    ) { item: WidgetItemEntity, pos: Int ->
        val story = item as StoriesItemEntity
        // The click lambda is remembered against position, callback and item, so recomposition
        // reuses the same instance until one of those keys changes.
        UiWidgetStoryItem(
            entity = story,
            loader = imageLoader,
            function = remember(pos, onStoryClick, item) {
                {
                    onStoryClick(pos, story)
                }
            }
        )
    }

}

@Composable
private fun UiWidgetStoryItem(
    entity: StoriesItemEntity,
    loader: ImageLoader,
    function: () -> Unit,
    modifier: Modifier = Modifier
) {
    with(AppTheme.colors) {
        // See-all entries get the theme's border colour for their ring; every other story gets
        // pink100.
        val borderColor = remember(entity.isSeeAllStories) {
            if (entity.isSeeAllStories) border else pink100
        }
        // A fixed 96dp circle with a 3dp ring; a click anywhere inside it runs the remembered
        // callback.
        Box(
            modifier = modifier
                .size(96.dp)
                .clip(CircleShape)
                .border(
                    width = 3.dp,
                    color = borderColor,
                    shape = CircleShape
                )
                .rippleClickable(function),
            contentAlignment = Alignment.TopStart,
        ) {
            // The picture is inset 3dp so it sits just inside the outer ring; the loading and
            // error states both show the same placeholder drawable.
            SubcomposeAsyncImage(
                model = entity.backgroundCircle,
                imageLoader = loader,
                contentDescription = null,
                modifier = Modifier
                    .padding(3.dp)
                    .fillMaxSize()
                    .border(
                        width = 1.dp,
                        color = black.copy(alpha = 0.05f),
                        shape = CircleShape
                    )
                    .clip(CircleShape),
                loading = { DefaultStoryImage(painterResource(R.drawable.ic_error_placeholder)) },
                success = { SubcomposeAsyncImageContent() },
                error = { DefaultStoryImage(painterResource(R.drawable.ic_error_placeholder)) }
            )
        }
    }
}

/**
 * The placeholder is cropped to fill and centred, and it copies the loaded image's 3dp inset,
 * faint border and circular clip.
 */
@Composable
internal fun DefaultStoryImage(painter: Painter) {
    androidx.compose.foundation.Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .padding(3.dp)
            .fillMaxSize()
            .border(
                width = 1.dp,
                color = AppTheme.colors.black.copy(alpha = 0.05f),
                shape = CircleShape
            )
            .clip(CircleShape),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop,
    )
}
