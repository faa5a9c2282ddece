/*
 * Supplies ready-made composable blocks that render the contest leaderboard with fixed sample
 * data. One block stacks two LeadersBoardView instances that share the same goal and four-user
 * list and differ only in enabled and goalIndex, so the enabled and disabled looks can be compared
 * side by side. The other block stacks single rows, alternating LeadersBoardItem for an ordinary
 * user and LeadersBoardItemUser for an entry flagged isAuthUser. Each block is a val on a
 * singleton object, built once and reused wherever it is referenced.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem

public object ComposableSingletonsLeadersBoardViewKt {
    /**
     * Both boards receive the same ContestLeaderBoardGoalItem and four users. All four users have
     * a sum of 100.0, so the rows differ only in id, name and the isAuthUser flag on id 1002. Any
     * visual difference between the two boards therefore comes from enabled (true here, false
     * below) and goalIndex (1 here, 2 below).
     */
    internal val `lambda-458290766`: @Composable (ColumnScope.() -> Unit) =
        @Composable {
                    LeadersBoardView(
                        enabled =   true,
                                data =

                        ContestLeaderBoardGoalItem(
                                "",
                                2,
                                3.0,
                                ""
                        ),
                        goalIndex =   1,
                        itemsLeader =

                        listOf(
                        ContestLeaderBoardUserItem(
                                id =  1000,
                                fullName =  "Luser",
                                sum =  100.0
                        ),
                        ContestLeaderBoardUserItem(
                                id =   1001,
                                fullName =   "Puser",
                                sum =  100.0
                        ),
                        ContestLeaderBoardUserItem(
                                id =  1002,
                                fullName =  "Вы",
                                sum =  100.0,
                                isAuthUser =   true
                        ),
                        ContestLeaderBoardUserItem(
                                id =   1003,
                                fullName =   "Brandyn",
                                sum =  100.0
                        )
                        )
                    )
                    // Second board: it has the same goal and users as the first, but is disabled
                    // and uses goalIndex 2, so its rendering shows how those two inputs alone
                    // change the view.
                    LeadersBoardView(
                        enabled =   false,
                                data =

                        ContestLeaderBoardGoalItem(
                                "",
                                2,
                                3.0,
                                ""
                        ),
                        goalIndex =   2,
                        itemsLeader =

                        listOf(
                        ContestLeaderBoardUserItem(
                                id =  1000,
                                fullName =  "Luser",
                                sum =  100.0
                        ),
                        ContestLeaderBoardUserItem(
                                id =   1001,
                                fullName =   "Puser",
                                sum =  100.0
                        ),
                        ContestLeaderBoardUserItem(
                                id =  1002,
                                fullName =  "Вы",
                                sum =  100.0,
                                isAuthUser =   true
                        ),
                        ContestLeaderBoardUserItem(
                                id =   1003,
                                fullName =   "Brandyn",
                                sum =  100.0
                        )
                        )
                    )
        }

    /**
     * Lays out four full-width rows so the ordinary row and the row for the signed-in user can be
     * compared one above the other. The last two rows repeat the first two with only the id
     * changed.
     */
    internal val `lambda-1165072929`: @Composable (ColumnScope.() -> Unit) =
        @Composable {
                    // Ordinary row for an entry without isAuthUser, using id 1001 from the board
                    // sample above.
                    LeadersBoardItem(
                        modifier =   Modifier.fillMaxWidth(),
                                data =
                        ContestLeaderBoardUserItem(
                                id =   1001,
                                fullName =   "Puser",
                                sum =  100.0
                        )

                    )
                    // Row for the signed-in user: it passes the isAuthUser entry (id 1002) to
                    // LeadersBoardItemUser instead of LeadersBoardItem.
                    LeadersBoardItemUser(
                        modifier =   Modifier.fillMaxWidth(),
                                data =
                        ContestLeaderBoardUserItem(
                                id =  1002,
                                fullName =  "Вы",
                                sum =  100.0,
                                isAuthUser =   true
                        )

                    )
                    // Same as the first ordinary row except that id is 1 instead of 1001. Name and
                    // sum are unchanged, so only the id separates the two.
                    LeadersBoardItem(
                        modifier =   Modifier.fillMaxWidth(),
                                data =
                        ContestLeaderBoardUserItem(
                                id =   1,
                                fullName =   "Puser",
                                sum =  100.0
                        )

                    )
                    // Same as the first signed-in row except that id is 10 instead of 1002, with
                    // isAuthUser still true.
                    LeadersBoardItemUser(
                        modifier =   Modifier.fillMaxWidth(),
                                data =
                        ContestLeaderBoardUserItem(
                                id =  10,
                                fullName =  "Вы",
                                sum =  100.0,
                                isAuthUser =   true
                        )

                    )
        }
}
