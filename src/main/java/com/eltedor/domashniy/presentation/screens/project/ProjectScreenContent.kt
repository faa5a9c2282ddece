/*
 * Draws the project detail screen: a scrolling list of header, seasons or movie track, widgets and
 * an "about" block, with a top bar, divider and favorite snackbar layered over it. The list's
 * scroll position is the one shared state. From it come the flags for whether the header is still
 * mostly visible and whether the list has scrolled, and these drive the status-bar icon style, the
 * bar's colors and title fade, and the bar's shadow. Every user action is sent out as a
 * ProjectScreenEvent through eventHandler and nothing is changed here, so the screen redraws only
 * when a new state comes in.
 */
package com.eltedor.domashniy.presentation.screens.project

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domashniy_compose.components.FavoriteSnackBar
import com.eltedor.domashniy.domashniy_compose.components.snackbar.DomSnackBarState
import com.eltedor.domashniy.domashniy_compose.components.snackbar.rememberDomSnackBarState
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.isLandscape
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.rememberNavigationState
import com.eltedor.domashniy.presentation.screens.project.models.AboutProjectEntity
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenState
import com.eltedor.domashniy.presentation.screens.project.models.ProjectTrackPlayingEntity
import com.eltedor.domashniy.presentation.screens.project.models.header.ProjectHeaderData
import com.eltedor.domashniy.presentation.screens.project.ui_components.AboutSeriesView
import com.eltedor.domashniy.presentation.screens.project.ui_components.MovieTrackImage
import com.eltedor.domashniy.presentation.screens.project.ui_components.ProjectHeader
import com.eltedor.domashniy.presentation.screens.project.ui_components.ProjectSeasonsView
import com.eltedor.domashniy.presentation.widgets.rememberWidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetHost
import kotlinx.coroutines.flow.emptyFlow

/**
 * Stateless apart from scroll and animation state: all data comes from state, and clicks go back
 * through eventHandler. The with(AppTheme.colors) receiver lets the theme colors such as
 * transparent, white and pink100 be used unqualified.
 */
@Composable
fun ProjectScreenContent(
    isPhone: Boolean,
    navigationState: NavigationState,
    shackBarState: MutableState<DomSnackBarState>,
    isSnackBarVisible: Boolean,
    onWidgetFavoriteActionSuccess: (Boolean) -> Unit,
    state: ProjectScreenState,
    eventHandler: (ProjectScreenEvent) -> Unit,
) = with(AppTheme.colors) {

    // Can be null, for example in previews, and the status-bar effect below checks for that.
    val activity = LocalActivity.current
    val listState = rememberLazyListState()
    val isLandscape = isLandscape()
    // Widget favorite results are reported through onWidgetFavoriteActionSuccess, so the caller
    // can show the snackbar passed in as shackBarState.
    val widgetHostState = rememberWidgetHostState(
        navigationState = navigationState,
        onFavoriteActionSuccess = onWidgetFavoriteActionSuccess
    )

    // Keyed on projectId as well as title, so opening another project with the same title still
    // builds a new context, even though projectId is not passed in.
    val widgetContext = remember(state.projectId, state.projectHeaderData.title) {
        WidgetContext(
            screenType = ScreenType.PROJECT_DETAIL,
            screenTitle = state.projectHeaderData.title
        )
    }

    // True while the header is at least 35% visible. The first item must be at index 0 and
    // scrolled by no more than 65% of its height. Example: a 1000 px header scrolled 600 px gives
    // 0.6, so true; scrolled 700 px gives 0.7, so false.
    val isAtTop by remember {
        derivedStateOf {
            listState.layoutInfo.let { layoutInfo ->
                if (layoutInfo.visibleItemsInfo.isNotEmpty() && listState.firstVisibleItemIndex == 0) {
                    val firstItem = layoutInfo.visibleItemsInfo[0]
                    val itemHeight = firstItem.size

                    // A zero-height first item gives NaN or infinity here, and both compare as
                    // false below.
                    val scrollProgress = listState.firstVisibleItemScrollOffset.toFloat() / itemHeight

                    scrollProgress <= 0.65f
                } else {
                    // Once the header has scrolled off, or nothing is laid out yet, the bar
                    // switches to its solid style.
                    false
                }
            }
        }
    }

    // Keyed on isAtTop, so each change first runs the previous onDispose and then sets the icon
    // style again. Over the header, false gives light icons that stand out on the image. Below it,
    // true gives dark icons on the white bar.
    DisposableEffect(isAtTop) {
        // With no activity there is no window to style, so a no-op dispose is returned.
        if (activity == null) return@DisposableEffect onDispose { }

        if (isAtTop) {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = false
        } else {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = true
        }

        // Leaving the screen always restores dark status-bar icons, whatever the scroll position
        // was.
        onDispose {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = true
        }
    }

    // These three animations switch between a see-through bar over the header and an opaque bar
    // with pink icons and a visible title.
    val backgroundColor by animateColorAsState(
        targetValue = if (isAtTop) transparent else white,
        label = ""
    )

    val iconColor by animateColorAsState(
        targetValue = if (isAtTop) white else pink100,
        label = ""
    )

    val contentAlpha by animateFloatAsState(
        targetValue = if (isAtTop) 0f else 1f,
        label = ""
    )

    // Controls only the shadow. It needs both a first visible index past the header and an offset
    // above 10 px, so it is false right when the second item reaches the top with offset 0.
    val isScrolled by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 && listState.firstVisibleItemScrollOffset > 10
        }
    }

    // Children are drawn in order, so the top bar sits over the list and the snackbar sits over
    // both.
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 40.dp)
        ) {
            // The header button event fires only when headerButton is non-null. Otherwise the
            // click does nothing.
            item {
                ProjectHeader(
                    title = state.projectHeaderData.title,
                    buttonText = state.projectHeaderData.headerButton?.title,
                    buttonSubtitle = state.projectHeaderData.headerButton?.getSubTitle(),
                    badgeText = state.projectHeaderData.badge,
                    images = state.projectHeaderData.images,
                    isMobile = isPhone,
                    showNotificationButton = state.willBeAvailable, // Текст "станет доступно..."
                    isNotificationEnabled = state.notifyOnAvailability, // Состояние подписки на уведомления
                    isLoading = state.isLoadingNotificationFlow,
                    buttonClick = { state.projectHeaderData.headerButton?.let { eventHandler.invoke(ProjectScreenEvent.HeaderButtonClick(it)) } },
                    notificationProjectClick = { eventHandler.invoke(ProjectScreenEvent.NotificationButtonClick) }
                )
            }
            // Seasons show only when series are enabled and there are tabs. A null series list
            // becomes empty, so the view can show tabs with no episodes.
            if (state.isVisibleSeries && !state.seasonsTabItems.isNullOrEmpty()) {
                item {
                    ProjectSeasonsView(
                        isCompact = isPhone,
                        isLoading = state.isLoadingSeries,
                        tabsSeasons = state.seasonsTabItems,
                        series = state.series ?: emptyList(),
                        eventHandler = eventHandler
                    )
                }
            }
            // The opposite of the series condition, so at most one of seasons and movie track is
            // shown.
            if (!state.isVisibleSeries && state.highlightTrackEntity != null) {
                item {
                    MovieTrackImage(
                        highlightTrackEntity = state.highlightTrackEntity,
                        isSingle = isPhone,
                        onClick = { eventHandler.invoke(ProjectScreenEvent.PlayMovieClick(it)) }
                    )
                }
            }
            if (state.widgetsList.isNotEmpty()) {
                item {
                    Text(
                        text = "Section widgets"
                    )
                }

                // widgetHost adds its own list items into this LazyColumn instead of one nested
                // item.
                widgetHost(
                    widgets = state.widgetsList,
                    context = widgetContext,
                    widgetHostState = widgetHostState,
                    isPhone = isPhone,
                    isLandscape = isLandscape
                )
            }
            item {
                Spacer(Modifier.height(40.dp))
                AboutSeriesView(
                    isPhone = isPhone,
                    title = when (state.projectItemType) {
                        ProjectItemType.SERIALS -> stringResource(R.string.about_info_serials)
                        ProjectItemType.MOVIE -> stringResource(R.string.about_info_movie)
                        ProjectItemType.PROGRAM -> stringResource(R.string.about_info_program)
                        ProjectItemType.UNKNOWN -> ""
                    },
                    infoList = state.aboutProjectEntity.listInfo,
                    description = state.aboutProjectEntity.description,
                    images = state.aboutProjectEntity.images,
                    onDescriptionClick = {
                        eventHandler.invoke(ProjectScreenEvent.DescriptionClick)
                    }
                )
            }
        }
        // The shadow is added before the background so the bar is drawn with it once the list has
        // scrolled past the header.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .modifyIf(isScrolled) {
                    then(
                        Modifier.coloredShadow(
                            color = AppTheme.colors.pink100,
                            alpha = 0.05f,
                            offsetY = 5.dp,
                            blurRadius = 5.dp
                        )
                    )
                }
                .background(backgroundColor)

        ) {
            // statusBarsPadding keeps the actions below the status bar, while the outer Box
            // background also fills behind it. The container stays transparent so that the
            // animated background shows through.
            CenterAlignedTopAppBar(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .animateContentSize(),
                navigationIcon = {
                    IconButton(onClick = { eventHandler.invoke(ProjectScreenEvent.OnBackClick) }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = iconColor
                        )
                    }
                },
                title = {
                    Text(
                        text = state.projectHeaderData.title,
                        color = if (isAtTop) transparent else darkTxt100,
                        style = AppTheme.typography.semiBold.size16(),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.graphicsLayer {
                            alpha = contentAlpha
                        }
                    )
                },
                actions = {
                    IconButton(
                        onClick = { eventHandler.invoke(ProjectScreenEvent.FavoriteClick) },
                        enabled = !state.isLoadingFavorite,
                        colors = IconButtonDefaults.iconButtonColors(
                            contentColor = iconColor,
                            disabledContentColor = pink50
                        )
                    ) {
                        Icon(
                            painter = painterResource(
                                if (state.isFavorite && !state.isLoadingFavorite) {
                                    R.drawable.ic_favorite
                                } else {
                                    R.drawable.ic_favorite_empty
                                }
                            ),
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = transparent
                )
            )

            // A 1 dp divider along the bottom edge of the bar that fades in with the title.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .height(1.dp)
                    .background(pink20.copy(alpha = contentAlpha))
            )
        }

        // Capped at 460 dp so it does not stretch across wide screens, and pinned to the top
        // center over the bar.
        FavoriteSnackBar(
            state = shackBarState,
            isFavorite = isSnackBarVisible,
            modifier = Modifier
                .widthIn(max = 460.dp)
                .align(Alignment.TopCenter)
        )
    }
}

/**
 * Shows the screen on a phone layout with the snackbar visible, no widgets, no seasons and no
 * movie track.
 */
@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val snackBarState = rememberDomSnackBarState()
        val navigationState = rememberNavigationState(LocalContext.current)
        ProjectScreenContent(
            isPhone = true,
            navigationState = navigationState,
            shackBarState = snackBarState,
            isSnackBarVisible = true,
            onWidgetFavoriteActionSuccess = {},
            eventHandler = { },
            state = ProjectScreenState(
                false,
                false,
                true,
                false,
                null,
                ProjectTrackPlayingEntity(null),
                "Carlee",
                true,
                ProjectItemType.SERIALS,
                ProjectHeaderData(
                    title = "Vianca",
                    headerButton = null,
                    badge = null,
                    images = UiImages(
                        images = listOf()
                    )
                ),
                emptyList(),
                emptyList(),
                emptyList(),
                AboutProjectEntity(
                    images = UiImages(
                        images = listOf()
                    ),
                    genre = "Mariya",
                    country = "Chance",
                    year = "Trenton",
                    age = "Marvis",
                    description = null
                ),
                emptyFlow(),
                true,
                null,
                emptyList(),
                false,
                false
            )
        )
    }
}
