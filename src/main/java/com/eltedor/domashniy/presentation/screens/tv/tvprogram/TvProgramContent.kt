/*
 * Renders a TV schedule screen: a row of days above a pull-to-refresh list of projects, driven by
 * a TvProgramScreenState and reporting user actions through one event callback. Picking a day,
 * pulling to refresh and clicking a project each become a TvProgramScreenEvent. The state's flags
 * decide whether a loading view or the list is shown and whether the refresh spinner spins. Each
 * time selectedDay changes, the list scrolls to the last clicked or live project. The sample
 * objects at the top feed the preview functions at the end.
 */
package com.eltedor.domashniy.presentation.screens.tv.tvprogram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.presentation.screens.tv.components.teleprogram.TvProgramDaysView
import com.eltedor.domashniy.presentation.screens.tv.components.teleprogram.TvProgramItem
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenState

/**
 * Sample project for previews; screenState below reuses this single instance four times, so all
 * preview rows look the same.
 */
private val item = TvProgramProject(
    id = "",
    image = "",
    playerConfig = "123",
    info = TvProjectInfo("Пряный вкус любви или длинное название проекта, идущего в эфире в две длинные …","","","","","","Жизнь главной героини Ани кардинально меняется после того, как в автомобильной аварии гибнут ее родители. Девушка переезжает к тете. Пережить горе ей помогает Сергей, который также попал в это ДТП, но отделался легкими ссадинами и царапинами. Между ними возникают взаимные чувства. Молодой человек очень любит Аню, но со временем становится слишком ревнивым. Однажды в пр"),
    time = "21.00",
    badge = "",
    isLive = true,
    series = "1",
    season = "2",
    episodes = listOf(TvProgramEpisode("","","19:00",title = "Преступления страсти 45 выпуск. Прощай, ад!",image = "",series = "1",season = "1"),TvProgramEpisode("","","19:00",title = "Преступления страсти 45 выпуск. Прощай, ад!",image = "",series = "1",season = "1"),TvProgramEpisode("","","19:00",title = "Преступления страсти 45 выпуск. Прощай, ад!",image = "",series = "1",season = "1"))
)
/**
 * Sample state for previews: fifteen identical day entries, of which only the sixth passes true as
 * its third argument.
 */
private val screenState = TvProgramScreenState(
    showLoginScreen = false,
    days = listOf(
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",true),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false),
        TvProgramDay("Пн", "4",false)
    ),
    tvProjects = listOf(item, item, item, item)
)

/**
 * The opt-in is required because the pullRefresh modifier, its state and its indicator are
 * ExperimentalMaterialApi in Compose Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TvProgramContent(
    state: TvProgramScreenState,
    eventHandler: (TvProgramScreenEvent) -> Unit,
) {
    // Scroll offset applied when jumping to the selected project
    val fromPosition = remember { if (state.isLiveProjectFromDay) -750 else 0 }
    val lazyRowState = rememberLazyListState()
    // Kept separate from lazyRowState so the day row and the project list scroll independently.
    val lazyListState = rememberLazyListState()
    // derivedStateOf recomposes readers only when the boolean flips, not on every scrolled pixel;
    // it is true while the first visible row is partly scrolled off the top.
    val showBottomShadow by remember { derivedStateOf { lazyListState.firstVisibleItemScrollOffset > 0 } }
    // Spinner visibility follows state.isRefreshData, so it keeps spinning until the state sets
    // that flag back to false.
    val pullRefreshState = rememberPullRefreshState(refreshing = state.isRefreshData,
        onRefresh = { eventHandler(TvProgramScreenEvent.SwipeRefresh) })
    // Runs on first composition and again on each change of selectedDay, cancelling any scroll
    // still running from the previous key.
    LaunchedEffect(state.selectedDay) {
        // Example: with isLiveProjectFromDay true, lastIndexClicked null and liveProjectIndex 2,
        // the list scrolls to item 2. With it false and lastIndexClicked null, it scrolls to item
        // 0.
        val scrollIndex = when (state.isLiveProjectFromDay) {
            true -> state.lastIndexClicked ?: state.liveProjectIndex ?: 0
            false -> state.lastIndexClicked ?: 0
        }
        // fromPosition was fixed by remember at first composition, so later changes of
        // isLiveProjectFromDay do not change this offset.
        lazyListState.scrollToItem(scrollIndex, fromPosition)
    }
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The day row gets the list's shadow flag, and each day it reports is wrapped in
        // ChangeDay.
        TvProgramDaysView(state.days, showBottomShadow, lazyRowState) { eventHandler(TvProgramScreenEvent.ChangeDay(it)) }
        // While loading, the project list and refresh indicator are left out of composition
        // entirely.
        if (state.isLoading) {
            LoadingContent()
        } else {
            // clip confines drawing to the box bounds, so the indicator pulled down from the top
            // is not drawn outside it.
            Box(modifier = Modifier
                .clip(RectangleShape)
                .pullRefresh(pullRefreshState), contentAlignment = Alignment.TopStart) {
                // The two modifyIf calls take opposite conditions on isPhoneDevice(), choosing
                // full width or a 744.dp maximum.
                LazyColumn(
                    modifier = Modifier
                        .modifyIf(isPhoneDevice()) { then(Modifier.fillMaxWidth()) }
                        .modifyIf(!isPhoneDevice()) {
                            then(
                                Modifier.widthIn(
                                    max = 744.dp
                                )
                            )
                        },
                    state = lazyListState,
                    contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // ProjectClick events from a row are rewritten with that row's id and list
                    // index, so the handler can tell which project was tapped; any other event
                    // passes through unchanged.
                    itemsIndexed(state.tvProjects) { index, item ->
                        TvProgramItem(item) {
                            eventHandler(
                                when (it) {
                                    is TvProgramScreenEvent.ProjectClick -> it.copy(
                                        projectId = item.id,
                                        adapterPosition = index
                                    )
                                    else -> it
                                }
                            )
                        }
                    }
                }
                // Declared after the list so it draws on top of it, centred at the top of the box.
                PullRefreshIndicator(
                    refreshing = state.isRefreshData,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}

/**
 * Renders the sample state with a handler that ignores every event.
 */
@Composable
private fun PreviewTvProgram() {
    TvProgramContent(screenState, {})
}

/**
 * Same call as the phone preview; the width branch is chosen by isPhoneDevice() where it runs.
 */
@Composable
private fun PreviewTvProgramTablet() {
    TvProgramContent(screenState, {})
}
