/*
 * Renders the live TV screen from a TvLiveScreenState and sends every user action back as a
 * TvLiveScreenEvent through one eventHandler lambda. While state.isLoading is true only a loading
 * placeholder is drawn. Otherwise a pull-to-refresh box wraps a vertically scrolling column
 * holding the live image, the program info block and the top projects, and the refresh indicator
 * is drawn over that column. The refresh spinner follows state.isRefreshData, so it keeps showing
 * until the caller delivers a state with that flag cleared after handling SwipeRefreshData. A
 * sample state and two previews at the end render the content at phone and tablet sizes.
 */
package com.eltedor.domashniy.presentation.screens.tv.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.domain.models.topProject.WidgetTopProjectItem
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.presentation.common.components.topProjects.TopProjectsView
import com.eltedor.domashniy.presentation.screens.tv.components.live.MiddleInfoTvProgramView
import com.eltedor.domashniy.presentation.screens.tv.components.live.TopLiveImageProjectView
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenState
import com.eltedor.domashniy.presentation.screens.tv.models.TvLiveProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

/**
 * Stateless entry point: all data comes from state, and scrollState is supplied by the caller, so
 * the caller owns the scroll position rather than this composable.
 */
@Composable
fun TvIsLiveContent(
    state: TvLiveScreenState,
    scrollState: ScrollState,
    eventHandler: (TvLiveScreenEvent) -> Unit
) {
    val isRefreshData = state.isRefreshData
    // The refreshing flag comes from the screen state, not from local state. After onRefresh
    // fires, the indicator stays visible until a new state arrives with isRefreshData set to
    // false.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshData,
        onRefresh = { eventHandler(TvLiveScreenEvent.SwipeRefreshData) }
    )

    // The loading branch replaces the whole tree, so pull-to-refresh and scrolling are unavailable
    // until the first load finishes.
    if (state.isLoading) {
        LoadingContent()
    } else {
        // pullRefresh reacts to nested-scroll events from its scrolling child, so the gesture only
        // works because the column below uses verticalScroll.
        Box(modifier = Modifier
            .wrapContentHeight()
            .pullRefresh(pullRefreshState)) {
            // The white background is applied before verticalScroll, so it fills the visible area
            // behind the scrolled content.
            Column(
                Modifier
                    .fillMaxSize()
                    .background(color = appColor.white)
                    .verticalScroll(scrollState)
            ) {
                // The trailing lambda is the image's tap handler, and a tap maps to PlayLiveClick
                // with no payload.
                TopLiveImageProjectView(state.liveProject.image) {
                    eventHandler.invoke(TvLiveScreenEvent.PlayLiveClick)
                }
                // This view receives the whole state and the raw handler, so it chooses and sends
                // its own events instead of going through this function.
                MiddleInfoTvProgramView(
                    state = state,
                    eventHandler = eventHandler
                )
                // A fixed 40dp gap comes before the top-projects block, and a matching 40dp gap
                // follows it at the end of the column.
                Spacer(modifier = Modifier.height(40.dp))
                // The clicked item arrives as it and is wrapped in TopProjectClick, so the handler
                // gets the specific item that was tapped.
                TopProjectsView(topProjects = state.topProjects) {
                    eventHandler.invoke(TvLiveScreenEvent.TopProjectClick(it))
                }
                Spacer(modifier = Modifier.height(40.dp))
            }
            // The indicator is declared after the column inside the Box, so it is drawn above the
            // content and pinned to the top center.
            PullRefreshIndicator(state.isRefreshData, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }
}

/**
 * Sample state used only by the previews in this file. isLoading and isRefreshData are false so
 * the full content renders. It holds three identical episodes of series "1", season "1", and ten
 * top-project items.
 */
private val screenState = run<TvLiveScreenState> {
    // These long strings are used as the series title and in the last positional slot of
    // TvProjectInfo, which gives the previews multi-line text to lay out.
    val title = "Пряный вкус любви " +
            "или длинное название проекта, " +
            "идущего в эфире в две длинные …"
    val description = "Жизнь главной героини Ани кардинально " +
            "меняется после того, как в автомобильной аварии " +
            "гибнут ее родители. Девушка переезжает к тете. " +
            "Пережить горе ей помогает Сергей, который также " +
            "попал в это ДТП, но отделался легкими ссадинами и " +
            "царапинами. Между ними возникают взаимные чувства. " +
            "Молодой человек очень любит Аню, но со временем " +
            "становится слишком ревнивым. Однажды в пр"
    // Both flags are false, so the previews skip the loading branch and show the spinner hidden.
    TvLiveScreenState(
        isLoading = false,
        isRefreshData = false,
        liveProject = TvLiveProject(
            image = "",
            title = "",
            id = "123",
            prodTvInfo = "21.00",
            urlLive = "1",
            summary = "2",
            tvProjectInfo = TvProjectInfo(
                title,
                "",
                "",
                "",
                "",
                "",
                description
            )
        ),
        tvPrograms = listOf(
            TvProgramEpisode(
                "",
                "",
                "19:00",
                title = "Преступления страсти 45 выпуск. Прощай, ад!",
                image = "",
                series = "1",
                season = "1",
            ),
            TvProgramEpisode(
                "",
                "",
                "19:00",
                title = "Преступления страсти 45 выпуск. Прощай, ад!",
                image = "",
                series = "1",
                season = "1",
            ),
            TvProgramEpisode(
                "",
                "",
                "19:00",
                title = "Преступления страсти 45 выпуск. Прощай, ад!",
                image = "",
                series = "1",
                season = "1",
            ),
        ),
        topProjects = ContentTopProject(
            title = "ТОП-10 проектов месяца",
            type = ContentType.TOP_PROJECTS,
            gropId = "",
            topProjects = listOf(
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = "Премьера"
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = "новинка"
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = "хрен"
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                ),
                WidgetTopProjectItem(
                    image = "",
                    logo = emptyList(),
                    label = ""
                )
            )
        )
    )
}


// region PREVIEW
@Preview(name = "Phone", showBackground = true, widthDp = 320, heightDp = 640)
@Composable
private fun PreviewContentPhone() {
    // ScrollState(0) is built directly without remember, which is enough for a static preview that
    // always starts scrolled to the top.
    TvIsLiveContent(state = screenState, eventHandler = {}, scrollState = ScrollState(0))
}

@Preview(name = "Tablet", widthDp = 640, heightDp = 360)
@Composable
private fun PreviewContentTablet() {
    // This preview has no showBackground flag, but the column paints its own white background, so
    // the content area still renders on white.
    TvIsLiveContent(state = screenState, eventHandler = {}, scrollState = ScrollState(0))
}
// endregion
