/*
 * Builds the home screen as a full-size Box that stacks a lazy list, a top fade, a loading overlay
 * and a favorite snackbar. The list starts with a search button, then the widgets from the page
 * state, which are rendered through a widget host state. The host state's favorite callback writes
 * a local flag and the snackbar state, and those two values drive the snackbar drawn last. List
 * scroll state feeds a derived flag that shows the top gradient, and the page's first-loading flag
 * shows the overlay.
 */
package com.eltedor.domashniy.presentation.screens.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domashniy_compose.components.FavoriteSnackBar
import com.eltedor.domashniy.domashniy_compose.components.snackbar.rememberDomSnackBarState
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.update
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.common.components.SearchButton
import com.eltedor.domashniy.presentation.screens.home.models.HomePageEvent
import com.eltedor.domashniy.presentation.screens.home.models.HomePageState
import com.eltedor.domashniy.presentation.widgets.widgetHost
import com.eltedor.domashniy.presentation.widgets.rememberWidgetHostState

@Composable
internal fun HomeContent(
    state: HomePageState,
    navigationState: NavigationState,
    isLarge: Boolean,
    eventHandler: (HomePageEvent) -> Unit,
) {
    val listState = rememberLazyListState()
    val snackBarState = rememberDomSnackBarState()
    // Holds the Boolean reported by the last favorite action; it reaches FavoriteSnackBar as
    // isFavorite, not as its visibility.
    var isSnackBarVisible by remember { mutableStateOf(false) }

    val widgetRefreshVersion = state.widgetRefreshVersion
    
    // On a favorite action the callback stores the reported Boolean and then sets isShow on the
    // snackbar state, so the snackbar appears with the matching favorite flag.
    val widgetHostState = rememberWidgetHostState(
        navigationState = navigationState,
        refreshVersion = widgetRefreshVersion,
        onFavoriteActionSuccess = {
            isSnackBarVisible = it
            snackBarState.update { copy(isShow = true) }
        }
    )
    // Created once per composition with the MAIN screen type and shared by every widget in the
    // list.
    val widgetContext = remember { WidgetContext(ScreenType.MAIN) }
    val isLandscape = isLandscape()
    // derivedStateOf recomposes readers only when the result flips, not on each scroll pixel.
    val isScrolledDown by remember {
        derivedStateOf {
            // False only when item 0 is first and not scrolled into; for example, an offset of 10
            // px inside item 0 already gives true.
            !(listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset <= 0 &&
                listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index == 0)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The keys keep the same content lambda across recompositions until the state, context,
        // host state, size, orientation or handler changes; any change builds a new lambda.
        val listContent: LazyListScope.() -> Unit = remember(
            state, widgetContext, widgetHostState, isLarge, isLandscape, eventHandler
        ) {
            {
                item {
                    SearchButton(
                        onClick = remember(eventHandler) { {
                            eventHandler(HomePageEvent.SearchEvent.SearchButtonClick)
                        } },
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                            .align(Alignment.TopCenter),
                    )
                    VSpacer(16)
                }
                widgetHost(
                    widgets = state.widgets,
                    context = widgetContext,
                    widgetHostState = widgetHostState,
                    isPhone = isLarge,
                    isLandscape = isLandscape,
                    itemSpacing = 40.dp,
                )
            }
        }
        // The 40 dp bottom padding matches the spacing passed to the widgets.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = listContent
        )
        AnimatedVisibility(
            visible = isScrolledDown,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The gradient is solid white for the first 24 percent of the height and then fades to
            // transparent; at 100 dp that is 24 dp of solid white.
            Spacer(
                modifier = Modifier
                    .height(if (isLarge) 100.dp else 70.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            colorStops = arrayOf(
                                0f to AppTheme.colors.white,
                                0.24f to AppTheme.colors.white,
                                1f to AppTheme.colors.transparent
                            ),
                        ),
                    ),
            )
        }
        // Opaque overlay that swallows touches while loading
        AnimatedVisibility(
            visible = state.isFirstLoading,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.white)
                .focusable()
                .composed {
                    // An empty onClick with no indication consumes taps without visual feedback;
                    // composed is needed so that remember can run inside the modifier.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    )
                },
            enter = fadeIn(animationSpec = tween(1000)),
            exit = fadeOut(animationSpec = tween(1_000)),
        ) {
            // Shown on top of the white background while first loading is true, and it fades in
            // and out over 1000 ms.
            LinearIndeterminateProgressIndicator()
        }
        // Drawn after the overlay, so it sits above the list and the loading layer; its width is
        // capped at 460 dp and it is centred at the top.
        FavoriteSnackBar(
            state = snackBarState,
            isFavorite = isSnackBarVisible,
            modifier = Modifier
                .widthIn(max = 460.dp)
                .align(Alignment.TopCenter),
        )
    }
}
