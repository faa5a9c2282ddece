/*
 * Shows a paged grid of projects from the stories SDK, drawn as posters that report the project id
 * when tapped. On first composition it checks an onboarding flag and, if the flag is set,
 * completes a tooltip. The remembered pager's flow is collected into lazy paging items, whose
 * count and keys drive the grid. One column count sets both the grid layout and each poster's
 * size, and that poster width also picks which image resize to load.
 */
package com.eltedor.domashniy.stories.feed.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import coil3.ImageLoader
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.utils.chooseImage
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.StoriesPosterView
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getProjectColumns
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.onboarding.analytics.checkFlags
import org.koin.compose.koinInject
import ru.lorveren.onboarding.GuideOverlayObserver

/**
 * The caller's modifier is applied only to the grid; each poster builds its own size modifier.
 */
@Composable
fun CollectionScreenContent(
    sdk: StoriesSdk,
    onProjectClick: (Int) -> Unit,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier
) {

    val helper = koinInject<GuideAnalyticsHelper>()
    val observer = koinInject<GuideOverlayObserver>()

    // Completes the onboarding tooltip once the collection view has been shown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this check runs once when the content enters composition, not on every
        // recomposition.
        if (observer.checkFlags("feed_collection_view_was_shown")) {
            helper.onCompleteTooltip("feed_collection_button_view_trigger")
        }
    }

    // Pager создается один раз и никогда не пересоздается
    val pager = remember {
        // Pages request 10 items each, and the factory asks the project repository for a fresh
        // paging source whenever the pager needs a new one.
        Pager(
            config = PagingConfig(
                pageSize = 10
            ),
            pagingSourceFactory = {
                sdk.repositores.projectRepository.projectsPagingSource()
            }
        )
    }

    // collectAsLazyPagingItems() автоматически управляет жизненным циклом
    val lazyPagingItems = pager.flow.collectAsLazyPagingItems()

    // The same column count feeds the grid and the poster size, so poster widths line up with the
    // cells.
    val columns = getProjectColumns()

    val posterSize = calculateGridPosterSize(
        imageType = ImageType.VERTICAL_POSTER,
        columns = columns
    )

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Reading lazyPagingItems by index lets the pager know which positions are on screen, so
        // further pages load as the user scrolls.
        items(
            count = lazyPagingItems.itemCount,
            key = lazyPagingItems.itemKey(),
        ) { index ->
            val project = lazyPagingItems[index]!!

            // The model is null when the gallery or its resizes are missing; only SVOD content is
            // flagged premium.
            StoriesPosterView(
                model = project.attributes.imageGallery?.resizes?.chooseImage(posterSize.width.dp)
                    ?.url,
                isPremium = project.attributes.contentType == ContentType.SVOD,
                imageLoader = imageLoader,
                contentDescription = project.attributes.title,
                clipShape = RoundedCornerShape(12.dp),
                onClickItem = { onProjectClick(project.id) },
                modifier = Modifier.width(posterSize.width.dp)
                    .height(posterSize.height.dp)
            )
        }
    }
}
