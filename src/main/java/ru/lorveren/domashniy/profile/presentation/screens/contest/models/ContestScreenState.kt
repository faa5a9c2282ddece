/*
 * Holds one immutable snapshot of the contest screen: loading flags, leaderboard leaders and goal,
 * participant count, balance items, load-more controls and web-view bottom sheet visibility with
 * its link.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.models

import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem

/**
 * The defaults describe a screen that is still loading and has no data yet. As a data class, any
 * field can change through copy while the others keep their values.
 */
data class ContestScreenState(
    val isLoading: Boolean = true,
    val userInTop: Boolean = false,
    val leaders: List<ContestLeaderBoardUserItem> = emptyList(),
    val goal: ContestLeaderBoardGoalItem = ContestLeaderBoardGoalItem.getEmpty(),
    val participantsCount: Int = 0,
    val balanceItems: List<UiContestBalanceItem> = emptyList(),
    val isLoadMoreButtonVisible: Boolean = false,
    val isLoadingMoreItems: Boolean = false,
    val isShowWebViewBottomSheet: Boolean = false,
    val linkUrlBottomSheet: String = ""
)
