/*
 * Shows the user's favorite projects from a paged list, or a prompt when there is nothing to show.
 * DomashniyScreenContent collects the paging flow from the state and refreshes it on lifecycle
 * changes. It then chooses a loading view, a sign-in prompt, an error widget or Content. Content
 * picks an empty-state prompt or a fixed-column poster grid sized from the screen width.
 * OtherStateContent is the centered icon, title and button layout both prompts share. User actions
 * leave only through eventHandler as FavoritesScreenEvent values.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.ImageLoader
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.error
import com.eltedor.domashniy.domashniy_compose.extensions.isError
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.domashniy_compose.utils.isTablet
import com.eltedor.domashniy.utils.exceptions.AppException
import org.koin.compose.koinInject
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.domain.models.favorites.FavoriteProject
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenState

@Composable
public fun DomashniyScreenContent(
    state: FavoritesScreenState,
    eventHandler: (FavoritesScreenEvent) -> Unit
) {
    // The lifecycle owner is read during composition because composition locals cannot be read
    // inside the effect's coroutine.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect, the branch checks below and the grid all read this one LazyPagingItems, so a
    // refresh started by the effect changes the loadState they react to.
    val pagingItems = state.projectsList.collectAsLazyPagingItems()

    // Reload the favorites every time the screen comes back to the STARTED state
    LaunchedEffect(Unit) {
        // currentStateFlow emits the current state as soon as collection starts and then every
        // change. STARTED is emitted when rising from CREATED and also when falling back from
        // RESUMED, so either transition triggers a refresh. Keyed on Unit, the collector starts
        // once and is cancelled when this content leaves composition.
        lifecycleOwner.lifecycle.currentStateFlow.collect { event ->
            when (event) {
                Lifecycle.State.STARTED -> pagingItems.refresh()
                else -> Unit
            }
        }
    }

    // Only the refresh load state drives the switch, so appending further pages never replaces the
    // grid with the spinner.
    AnimatedContent(
        targetState = pagingItems.loadState.refresh is LoadState.Loading
    ) { isLoading ->
        when {
            // Loading is tested first, so the spinner shows during a refresh even for a user who
            // is not authorized.
            isLoading -> LoadingContent()
            // Authorization is checked before the error state, so a signed-out user sees the
            // sign-in prompt even if loading failed.
            !state.isAuthorized -> OtherStateContent(
                title = stringResource(R.string.favorite_screen_login_in),
                buttonText = stringResource(R.string.login_in),
                onClick = { eventHandler.invoke(FavoritesScreenEvent.SignInButtonClick) }
            )

            pagingItems.isError -> {
                // If error yields null, this branch composes nothing and the area stays blank.
                pagingItems.error?.let {
                    ExceptionWidget(
                        exceptionType = if (it.error is AppException.NetworkException) {
                            ExceptionType.NetworkException
                        } else {
                            ExceptionType.CommonException
                        },
                        screen = "profile",
                        onRetryClick = { pagingItems.retry() }
                    )
                }
            }

            else -> Content(
                items = pagingItems,
                eventHandler = eventHandler,
            )
        }
    }
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    items: LazyPagingItems<FavoriteProject>,
    eventHandler: (FavoritesScreenEvent) -> Unit
) {

    // Content is only reached when the refresh is not loading, the user is authorized and there is
    // no error. A zero count here therefore means the favorites list really is empty.
    AnimatedContent(
        targetState = items.itemCount == 0,
        modifier = modifier
    ) { isEmpty ->
        if (isEmpty) {
            OtherStateContent(
                title = stringResource(R.string.favorite_screen_empty_favorite),
                buttonText = stringResource(R.string.favorite_screen_on_catalog),
                onClick = { eventHandler.invoke(FavoritesScreenEvent.OnCatalogButtonClick) }
            )
        } else {
            val isTablet = isTablet()
            val isLandscape = isLandscape()
            val configuration = LocalConfiguration.current
            // Tablet wins over landscape: a landscape tablet gets 4 columns, a landscape phone 6,
            // and a portrait phone 2.
            val columnsCount = when {
                isTablet -> 4
                isLandscape -> 6
                else -> 2
            }
            // The poster size is computed once from the screen width in dp and the column count,
            // and every cell reuses it.
            val posterSize = calculateGridPosterSize(
                imageType = ImageType.VERTICAL_PREVIEW,
                screenWidth = configuration.screenWidthDp,
                columns = columnsCount
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Reading items[it] also tells the paging library which position is being
                // accessed, which can trigger loading the next page. The key falls back to the
                // index while that position holds no loaded item.
                items(
                    count = items.itemCount,
                    key = {
                        items[it]?.id ?: it
                    }
                ) {
                    // An unloaded placeholder position renders an empty cell instead of a project
                    // view.
                    val item = items[it] ?: return@items
                    UIProjectView(
                        title = item.title,
                        posterSize = posterSize,
                        ui = item.images.getImage(ImageType.VERTICAL_POSTER),
                        badgeText = item.tag,
                        coinsText = "",
                        isPaid = item.isPaid,
                        imageLoader = imageLoader,
                        onClick = {
                            eventHandler.invoke(
                                FavoritesScreenEvent.ProjectClick(projectId = item.id, projectName = item.title)
                            )
                        }
                    )
                }
            }
        }
    }

}


@Composable
private fun OtherStateContent(
    title: String,
    buttonText: String,
    onClick: () -> Unit,
) {
    // The Box fills the screen and centers a column fixed at 300dp, so both prompts keep the same
    // width on any screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(300.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_favorite_circle),
                contentDescription = null
            )
            VSpacer(16)
            Text(
                text = title,
                style = AppTheme.typography.semiBold.size18(),
                textAlign = TextAlign.Center,
            )
            VSpacer(24)
            // The button stretches to the column's 300dp width.
            BrandingButton(
                text = buttonText,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onClick() }
            )
        }
    }
}
