/*
 * Builds and drives a project screen for a movie, series or program. On creation it loads the
 * project through ProjectInteractor and turns it into an ordered list of widgets: header, optional
 * priority-watch row, season tabs and episode list for non-movies, a see-also row, and an about
 * block. The season tabs and the all-series sheet share Compose state holders for the selected
 * season. Episode lists load in two ways: a single first page into selectedSeries for the inline
 * list, and a paged Flow for the sheet. Clicks pick one of the bottom sheets built during loading
 * and signal the UI to show it.
 */
package com.eltedor.domashniy.presentation.screens.project

import android.text.format.DateUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.domain.interactors.project.HighlightTrack
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.interactors.project.SeriesData
import com.eltedor.domashniy.domain.interactors.project.SeriesInteractor
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.UiWidgetCenteredBottomSheet
import com.eltedor.domashniy.presentation.common.UiWidgetItemRow
import com.eltedor.domashniy.presentation.common.UiWidgetTitledRowImpl
import com.eltedor.domashniy.presentation.common.UiWidgetVerticalTitledItemImpl
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.data.BottomSheetScreen
import com.eltedor.domashniy.presentation.common.data.BottomSheetType
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.presentation.common.UiWidgetPlayerLinkTimedHorizontal
import com.eltedor.domashniy.presentation.pagination.SeriesSource
import com.eltedor.domashniy.presentation.screens.project.data.UiDataProjectsSeries
import com.eltedor.domashniy.presentation.screens.project.independent.UiProjectAboutInfoSheetItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectAboutInfoItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectAllSeriesBottomSheetRow
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectHeaderItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectPage
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectPriorityWatchItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectSeasonTabItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectSeasonsTabRow
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectSeriesItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectSeriesSheetItem
import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetSeasonTabSheetItem
import com.eltedor.domashniy.utils.architecture.SingleLiveEvent
import com.eltedor.domashniy.utils.architecture.State
import com.eltedor.domashniy.utils.architecture.postContent
import com.eltedor.domashniy.utils.architecture.postError
import com.eltedor.domashniy.utils.architecture.postLoading
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Reads its "projectId" and "playerConfig" arguments from the SavedStateHandle, and exposes screen
 * state through the inherited mutableState.
 */
class ProjectViewModel(
    private val projectInteractor: ProjectInteractor,
    internal val seriesInteractor: SeriesInteractor,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Holds the inline episode request in flight, so a new season request can cancel it.
     */
    private var loadSeriesJob: Job? = null

    /**
     * Load, content or error state of the inline episode list, which UiWidgetProjectSeriesItem
     * observes.
     */
    internal val selectedSeries = MutableLiveData<State<UiDataProjectsSeries>>()
    /**
     * Holds the current paging Flow for the all-series sheet; each season change in the sheet
     * replaces the whole Flow.
     */
    private val selectedSheetSeries = MutableLiveData<Flow<PagingData<UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem>>>()

    /**
     * One-shot event asking the UI to open the player for a given config id.
     */
    val mutableSinglePlayerLink = SingleLiveEvent<NavigationItem.NavigationPlayerLinkAction>()

    /**
     * Season highlighted in the on-page tab row; the tab items receive this holder and the sheet
     * holder.
     */
    private val selectedSeasonIdState = mutableStateOf<String?>("")
    /**
     * Season highlighted inside the all-series sheet, kept apart so browsing the sheet leaves the
     * page tabs alone.
     */
    private val selectedSeasonIdSheetState = mutableStateOf<String?>("")

    /**
     * Sheet content currently chosen; passed into the page widget so the UI reads the latest
     * choice.
     */
    private val selectedSheetState = mutableStateOf<BottomSheetScreen?>(null)

    /**
     * Fired each time a sheet should open; it carries no data because the content is in
     * selectedSheetState.
     */
    val mutableShowBottomSheet = MutableLiveData<Unit>()

    /**
     * Sheets built during loading, keyed by type, and looked up later by the click handlers.
     */
    private val savedSheetData = HashMap<BottomSheetType, BottomSheetScreen>()

    /**
     * Also used as the retry entry point, since it reads the project id again from the saved
     * state.
     */
    override fun load() {
        loadContent(savedStateHandle.get<String>("projectId"))
    }

    init {
        load()
        // The player opens only when the argument is present, non-empty and not the literal text
        // "null".
        val playerConfigId = savedStateHandle.get<String?>("playerConfig")
        if (!playerConfigId.isNullOrEmpty() && playerConfigId != "null"){
            mutableSinglePlayerLink.postValue(NavigationItem.NavigationPlayerLinkAction(playerConfigId))
        }
    }

    /**
     * Posts loading first. If the result carries an exception, it is posted as an error. Only a
     * Success result builds and posts the page.
     */
    private fun loadContent(projectId: String?) {
        viewModelScope.launch {
            mutableState.postLoading()

             val result = projectInteractor(ProjectInteractor.Params(projectId))
             result.exceptionOrNull()?.let { mutableState.postError(it) }
             if(result is CoroutineResult.Success){
                 val uiData = result.value
                    with(uiData){


                        val list = mutableListOf<BaseWidgetItem>()

                        list.add(UiWidgetProjectHeaderItem(UiImages(images), title, badge))

                        // For movies, generatePriorityWatch drops the track title.
                        highlightTrack?.let { list.add(generatePriorityWatch(type == ProjectItemType.MOVIE, it)) }

                        if (type != ProjectItemType.MOVIE) {
                            // The project's own selected season wins; otherwise the first season
                            // is used, or null if there are none.
                            selectedSeasonIdState.value = selectedSeason ?: seasons?.firstOrNull()?.seasonId
                            // The sheet starts on the same season as the page tabs.
                            selectedSeasonIdSheetState.value = selectedSeasonIdState.value

                            // Rows are only built when the project has at least one season
                            val seasonsTabRow = seasons?.takeIf { it.isNotEmpty() }?.let { seasonList ->
                                UiWidgetProjectSeasonsTabRow(mutableStateOf(seasonList.map { UiWidgetProjectSeasonTabItem(it.seasonId, it.title, selectedSeasonIdState, selectedSeasonIdSheetState) }), selectedSeasonIdState)
                            }

                            // Same seasons as the page tabs, but each sheet tab item gets only the
                            // sheet's season holder.
                            val allSeasonsSheetRow = seasons?.takeIf { it.isNotEmpty() }?.let { seasonList ->
                                UiWidgetProjectSeasonsTabRow(mutableStateOf(seasonList.map { UiWidgetSeasonTabSheetItem(it.seasonId, it.title, selectedSeasonIdSheetState) }), selectedSeasonIdSheetState)
                            }

                            seasonsTabRow?.let { list.add(it) }

                            // listOfNotNull drops the tab row when there are no seasons, leaving
                            // only the paged episode list in the sheet.
                            savedSheetData[BottomSheetType.ALL_SERIES] = BottomSheetScreen.AllSeriesScreen(UiWidgetProjectAllSeriesBottomSheetRow(
                                listOfNotNull(
                                    allSeasonsSheetRow,
                                    UiWidgetProjectSeriesSheetItem(selectedSheetSeries, selectedSeasonIdSheetState)
                                )
                            ))

                            list.add(UiWidgetProjectSeriesItem(selectedSeries))
                            // This loads the episodes of the season held in
                            // selectedSeasonIdState, matching the highlighted tab.
                            selectedSeasonIdState.value?.let { loadSeriesForSeason(it) }
                        }

                        seeAlsoWidget?.let { seeAlso ->
                            list.add(
                                UiWidgetTitledRowImpl(
                                    seeAlso.listOfItems.map { UiWidgetVerticalTitledItemImpl(it.projectId, UiImages(it.images), it.title, it.badge) },
                                    seeAlso.title
                                )
                            )
                        }

                        // The description sheet is stored for every project type; a missing title
                        // becomes an empty string.
                        savedSheetData[BottomSheetType.ALL_DESCRIPTION] = BottomSheetScreen.AllDescriptionScreen(UiWidgetCenteredBottomSheet(
                            listOfNotNull(
                                UiProjectAboutInfoSheetItem(title ?: "", year, country, genres, age, description)
                            )
                        ))

                        list.add(
                            UiWidgetProjectAboutInfoItem(
                                when(type){
                                    // There is no else branch, so these three cases must cover
                                    // every ProjectItemType value for this expression to compile.
                                    ProjectItemType.SERIALS->R.string.about_info_serials
                                    ProjectItemType.MOVIE->R.string.about_info_movie
                                    ProjectItemType.PROGRAM->R.string.about_info_program
                                },
                                UiImages(images),
                                year,
                                country,
                                genres,
                                age,
                                description
                            )
                        )

                     // The widget list is posted once, wrapped in a State. Later changes reach the
                     // UI through the shared state holders, not by re-posting.
                     mutableState.postContent(UiWidgetProjectPage(title, mutableStateOf(State(list)), selectedSheetState))
                }

             }


        }
    }

    /**
     * Retries the inline episode list for the season the page tabs currently show; it does nothing
     * when none is selected.
     */
    fun reloadSeries(){
        selectedSeasonIdState.value?.let { loadSeriesForSeason(it)}
    }

    /**
     * Retry for the sheet, which creates a fresh Pager for the sheet's current season.
     */
    fun reloadSheetSeries(){
        selectedSeasonIdSheetState.value?.let { loadSeriesForSheet(it)}
    }

    /**
     * Maps the first page of episodes into player-link rows tagged with seasonId, so observers can
     * tell which season the content belongs to.
     */
    fun loadSeriesForSeason(seasonId: String) {
        loadSeries(
            seasonId,
            onPreload = {
                selectedSeries.postLoading()
            },
            onSuccessLoad = { data ->
                selectedSeries.postContent(
                    UiDataProjectsSeries(
                        seasonId, data.items.map {
                            // formatElapsedTime takes seconds: a duration of 3725 becomes
                            // "1:02:05" and 125 becomes "02:05". A null duration gives no time
                            // label.
                            UiWidgetPlayerLinkTimedHorizontal(it.id, UiImages(it.images), it.title, it.subTitle, it.duration?.toLong()?.let(DateUtils::formatElapsedTime), it.playerConfig)
                        }
                    )
                )
            },
            onErrorLoad = { throwable ->
                selectedSeries.postError(throwable)
            }
        )
    }

    fun loadSeriesForSheet(seasonId: String) {
        // Observers must switch to the newly posted Flow. Old Flows stay cached in viewModelScope
        // until it ends.
        selectedSheetSeries.postValue(getSeriesPagination(seasonId))
    }

    /**
     * One item per page. cachedIn lets recollecting the Flow, for example after recomposition,
     * reuse loaded pages instead of restarting.
     */
    private fun getSeriesPagination(seasonId: String) =
        Pager(
            PagingConfig(pageSize = 1),
            pagingSourceFactory = { SeriesSource(seriesInteractor, seasonId) }
        ).flow.cachedIn(viewModelScope)

    private fun loadSeries(
        seasonId: String,
        onPreload: () -> Unit,
        onSuccessLoad: (data: SeriesData) -> Unit,
        onErrorLoad: (throwable: Throwable) -> Unit
    ) {
        // Cancelling first means that when seasons change quickly, an earlier request does not
        // post after a newer one, so far as the interactor's suspension honors cancellation.
        loadSeriesJob?.cancel()
        loadSeriesJob = viewModelScope.launch() {
            onPreload()
            // Always asks for page 1 only; later pages are reachable only through the sheet's
            // Pager.
            val result = seriesInteractor(SeriesInteractor.Params(1, seasonId))
            if(result is CoroutineResult.Success)
                onSuccessLoad(result.value)
            result.exceptionOrNull()?.let { onErrorLoad(it) }
        }
    }

    private fun generatePriorityWatch(isMovie: Boolean, data: HighlightTrack) = UiWidgetItemRow(
        UiWidgetProjectPriorityWatchItem(
            id = "",
            UiImages(data.images), duration = data.duration?.toLong()?.let(DateUtils::formatElapsedTime),
            title = if (isMovie) null else data.title,
            playerConfig = data.playerConfig

        )
    )

    /**
     * Order matters: the sheet content is chosen, the sheet season is synced to the page tabs, its
     * episodes are requested, and only then is the sheet signalled to open. For a movie no
     * ALL_SERIES entry exists, so the content becomes null.
     */
    private fun showSeriesSheet() {
        selectedSheetState.value = savedSheetData[BottomSheetType.ALL_SERIES]
        selectedSeasonIdSheetState.value = selectedSeasonIdState.value
        selectedSeasonIdSheetState.value?.let { loadSeriesForSheet(it) }
        mutableShowBottomSheet.postValue(Unit)
    }

    private fun showInfoSheet() {
        // The ALL_DESCRIPTION entry exists only after loadContent succeeds; before that, null is
        // selected.
        selectedSheetState.value = savedSheetData[BottomSheetType.ALL_DESCRIPTION]
        mutableShowBottomSheet.postValue(Unit)
    }

    /**
     * Only the two project sheet clicks are handled; every other ClickType is ignored here.
     */
    override fun onClick(clickType: ClickType) {
        if(clickType is ClickType.ProjectShowAllSeries) showSeriesSheet()
        else if(clickType is ClickType.ProjectShowDescription) showInfoSheet()
    }
}
