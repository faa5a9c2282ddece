/*
 * Runs the contest screen. On creation it loads three things at once: the contest link, the
 * leaderboard and the first part of the balance history. It clears the loading flag once all three
 * finish. UI events come in through obtainEvent, which posts analytics and then either sends a
 * navigation action or reloads the history. Every result goes into one ContestScreenState through
 * updateState. Loading more history requests page 1 again with a larger limit and appends only the
 * entries not yet shown.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest

import com.eltedor.domashniy.data.dto.contest.ContestBalanceType
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.extensions.formatString
import com.eltedor.domashniy.models.WebViewArgument
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.contest.ContestButtonHistoryClickEvent
import com.eltedor.domashniy_analytics.events.contest.ContestMoreAboutClickEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import ru.lorveren.domashniy.profile.domain.contest.ContestBalanceItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem
import ru.lorveren.domashniy.profile.domain.interactor.ContestInteractor
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenState
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.UiContestBalanceItem

class ContestViewModel(
    private val analyticService: AnalyticService,
    private val contestInteractor: ContestInteractor,
    private val contestUseCase: ContestUseCase
) : MVIBaseViewModel<ContestScreenState, ContestScreenAction, ContestScreenEvent>(
    initialState = ContestScreenState()
) {

    init {
        launchViewModelScope {
            listOf(
                async { initContestUrl() },
                async { loadLeaderBoard() },
                async { loadIncomes(FIRST_LOADING_LIMIT, LOADING_PAGE) },
            ).awaitAll()
            // This runs only after all three async loads have returned, so isLoading stays true
            // until the slowest of them is done.
            updateState { it.copy(isLoading = false) }
        }
    }

    override fun obtainEvent(viewEvent: ContestScreenEvent) {
        when (viewEvent) {
            is ContestScreenEvent.OnBackClick -> onBackPressed(ContestScreenAction.OnBackPressed)
            is ContestScreenEvent.ContestMoreDetailsClick -> handleContestMoreDetails(viewEvent.title)
            is ContestScreenEvent.ViewMoreBalanceItemsClick -> handleViewMoreBalance()
            is ContestScreenEvent.ViewSerialsClick -> handleViewSerials()
        }
    }

    private fun initContestUrl() {
        // The link comes back through a callback and is stored in the state. This method returns
        // without waiting for it.
        contestUseCase.getUrlContest({ contestUrl ->
            updateState { it.copy(linkUrlBottomSheet = contestUrl) }
        })
    }

    private fun handleContestMoreDetails(title: String) {
        analyticService.post(ContestMoreAboutClickEvent())
        // Uses the link stored at click time. Before the callback in initContestUrl has run, this
        // is the value from the initial state.
        sendAction(ContestScreenAction.NavigateToWebView(WebViewArgument(title, viewState.linkUrlBottomSheet)))
    }

    private fun handleViewMoreBalance() {
        analyticService.post(ContestButtonHistoryClickEvent("more_history"))
        // Runs the larger reload in the view model scope, so the click handler returns at once.
        launchViewModelScope {
            loadIncomesMore()
        }
    }

    private fun handleViewSerials() {
        analyticService.post(ContestButtonHistoryClickEvent("view"))
        sendAction(ContestScreenAction.NavigateToTabSerials)
    }

    private suspend fun loadLeaderBoard() {
        val result = contestInteractor.getLeaderBoardData()
        // Any non-success result leaves the leaderboard fields in the state unchanged.
        if (result is CoroutineResult.Success) {
            val data = result.value
            updateState {
                // First reachable goal, otherwise the one with the smallest requirement
                val goal = data.goals.firstOrNull { goalItem ->
                    data.userData.position <= goalItem.positionGoal && goalItem.valueRequired <= 0
                } ?: data.goals.minByOrNull { it.valueRequired }
                ?: ContestLeaderBoardGoalItem.getEmpty()

                // Example: a user at position 4 with a goal whose positionGoal is 10 counts as in
                // the top; at position 12 they do not.
                val isRewardAchieved = data.userData.position <= goal.positionGoal

                it.copy(
                    userInTop = isRewardAchieved,
                    leaders = mutableListOf<ContestLeaderBoardUserItem>().apply {
                        // The current user is added to the leaders with isUserItem set. The list
                        // is then sorted by position, so the user appears at their rank among the
                        // leaders.
                        addAll(data.leaders)
                        add(data.userData.copy(isUserItem = true))
                    }.sortedBy { it.position },
                    goal = goal,
                    participantsCount = data.participantsCount
                )
            }
        }
    }

    private suspend fun loadIncomes(limit: Int, page: Int) {
        // Before the request, the more button is shown only while the list is still empty, and a
        // load is marked as in progress.
        updateState {
            it.copy(
                isLoadMoreButtonVisible = it.balanceItems.isEmpty(),
                isLoadingMoreItems = true,
            )
        }
        val result = contestInteractor.getIncomes(limit, page)
        if (result is CoroutineResult.Success) {
            val data = result.value
            // An empty list means this is the first load; otherwise this is a load-more call. The
            // check reads viewState after the request has returned.
            if (viewState.balanceItems.isEmpty()) {
                updateState {
                    // Both conditions depend on the count returned. Five or more items show the
                    // button and keep the first five; three items keep all three and hide the
                    // button.
                    val isNeedToShowMoreButton = data.size >= FIRST_LOADING_LIMIT + 2

                    it.copy(
                        balanceItems = data.map { mapToUi(it) }.take(5),
                        isLoadMoreButtonVisible = isNeedToShowMoreButton,
                        isLoadingMoreItems = false
                    )
                }
            } else {
                updateState {
                    val newItems = it.balanceItems.toMutableList().apply {
                        // The request starts again from page 1, so the first balanceItems.size
                        // entries repeat what is already shown. Dropping them leaves only the new
                        // entries. Example: 3 shown and 7 returned appends 4.
                        addAll(data.drop(it.balanceItems.size).map { mapToUi(it) })
                    }

                    // After a load-more, the button is hidden and no further load is offered.
                    it.copy(
                        balanceItems = newItems,
                        isLoadMoreButtonVisible = false,
                        isLoadingMoreItems = false
                    )
                }
            }
        } else {
            // On failure the more button is made visible again and the in-progress flag is
            // cleared.
            updateState {
                it.copy(
                    isLoadMoreButtonVisible = true,
                    isLoadingMoreItems = false
                )
            }
        }
    }

    private fun mapToUi(item: ContestBalanceItem): UiContestBalanceItem {
        // balanceValue is the sign prefix for the item's type followed by the formatted amount.
        return UiContestBalanceItem(
            imageUrl = item.attributes.thumbnail,
            title = item.attributes.typeOfIncome,
            date = item.attributes.createdAt,
            balanceValue = getAmountPrefix(item.type) + item.attributes.amount.formatString,
            incomeType = item.type
        )
    }

    private fun getAmountPrefix(type: ContestBalanceType): String {
        return when (type) {
            // Only Income and WithDraw get a sign; every other type gets an empty prefix.
            ContestBalanceType.Income -> "+ "
            ContestBalanceType.WithDraw -> "- "
            else -> ""
        }
    }

    /**
     * Requests page 1 again with a larger limit. The items past those already shown are appended to
     * the existing items.
     */
    private suspend fun loadIncomesMore() {
        loadIncomes(SECOND_LOADING_LIMIT, LOADING_PAGE)
    }

    companion object {
        /**
         * Both loads request page 1: FIRST_LOADING_LIMIT at start-up and SECOND_LOADING_LIMIT on
         * load-more.
         */
        private const val FIRST_LOADING_LIMIT = 3
        private const val SECOND_LOADING_LIMIT = 7
        private const val LOADING_PAGE = 1
    }
}
