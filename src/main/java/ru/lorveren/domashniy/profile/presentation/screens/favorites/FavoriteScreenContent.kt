/*
 * Shows the favorites screen: a back button and two tabs in a top bar, above a two-page horizontal
 * pager. The pager is the single source of the selected page. A tab click only scrolls the pager,
 * and an effect that watches the pager's current page rewrites the selection flags in the tab
 * list. Page 0 shows content driven by the screen state, and page 1 shows a grid whose scroll
 * state is held here. All user actions go out through the one event handler.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.tabs.AppTopTabs
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.FavoritesScreenState
import ru.lorveren.domashniy.profile.presentation.screens.favorites.models.TabData

/**
 * Page indices must match the order of the TabData list, because each tab's selection is computed
 * from its list index.
 */
private const val DOMASHNIY_TAB_INDEX = 0
private const val STORIES_TAB_INDEX = 1
/**
 * Pager page count, which has to equal the number of TabData entries so that every page has a tab
 * and every tab has a page.
 */
private const val TABS_SIZE = 2

@Composable
fun FavoriteScreenContent(
    state: FavoritesScreenState,
    isVisible: Boolean,
    eventHandler: (FavoritesScreenEvent) -> Unit,
) {
    val pagerState = rememberPagerState(pageCount = { TABS_SIZE })
    // The stories grid state is created at screen level so its scroll position is kept for as long
    // as this screen is composed.
    val gridState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    // The first tab starts selected to match the pager's initial page 0, and remember keeps the
    // same flow across recompositions.
    val tabsFlow = remember {
        MutableStateFlow(
            listOf(
                TabData(R.string.domashniy, true),
                TabData(R.string.stories, false),
            ),
        )
    }

    // Marks the tab of the current pager page as selected
    LaunchedEffect(Unit) {
        // snapshotFlow emits when currentPage changes, and distinctUntilChanged skips repeats of
        // the same page. For example, settling on page 1 turns the flags into [false, true].
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { currentPage ->
                tabsFlow.update { tabs ->
                    tabs.mapIndexed { index, tabData ->
                        tabData.copy(isSelected = currentPage == index)
                    }
                }
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 48dp bar sits below the status bar. The back button and the tabs share this Box,
        // with the button aligned to the centre-start.
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            IconButton(
                modifier = Modifier.align(Alignment.CenterStart),
                onClick = { eventHandler(FavoritesScreenEvent.OnBackClick) },
            ) {
                // The back arrow (it stood in ComposableSingletons.FavoriteScreenContentKt).
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = null,
                    tint = AppTheme.colors.pink100
                )
            }
            // The click sets no selection itself, and its second argument is ignored. It launches
            // animateScrollToPage, a suspend call, in the composition's scope. The tab highlight
            // then follows through the page-watching effect, so the tabs and the pager cannot
            // disagree.
            AppTopTabs(
                modifier = Modifier.fillMaxWidth(),
                tabs = tabsFlow.collectAsState().value,
                onClick = { index, _ ->
                    coroutineScope.launch { pagerState.animateScrollToPage(index) }
                },
            )
        }

        Spacer(modifier = Modifier.height(height = 24.dp))

        // With only two pages, beyondViewportPageCount = 2 keeps the off-screen page composed as
        // well.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 2,
            pageSpacing = 30.dp,
        ) { tabIndex ->
            when (tabIndex) {
                DOMASHNIY_TAB_INDEX -> DomashniyScreenContent(
                    state = state,
                    eventHandler = eventHandler,
                )

                // The orientation is read from LocalConfiguration, so this page recomposes with
                // the new value when the configuration changes.
                STORIES_TAB_INDEX -> StoriesFavoriteScreenContent(
                    state = gridState,
                    isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE,
                    eventHandler = eventHandler,
                )
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // The preview uses the default state and a handler that ignores all events.
    FavoriteScreenContent(
        state = FavoritesScreenState(),
        isVisible = true,
        eventHandler = {},
    )
}
