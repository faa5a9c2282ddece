/*
 * Draws the contest screen: a toolbar with a back action, then either a loading indicator or a
 * scrollable body, chosen by state.isLoading. The body shows the leaderboard, a banner that opens
 * contest details, and a balance history section that turns into an empty-state message with a
 * button when there are no balance items. The composable keeps no state of its own besides scroll
 * position: it reads everything from ContestScreenState and reports each user action as a
 * ContestScreenEvent through eventHandler. isFullScreen chooses between a full-width layout and a
 * fixed 476dp column whose banner and button are 300dp wide.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.dto.contest.ContestBalanceType
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem
import ru.lorveren.domashniy.profile.presentation.screens.contest.components.HistoryIncomeBalanceView
import ru.lorveren.domashniy.profile.presentation.screens.contest.components.LeadersBoardView
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.ContestScreenState
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.UiContestBalanceItem

/**
 * Shared 16dp inset for the section headers, the banner, the empty-state button and the history
 * list, so their edges line up.
 */
private val padding = 16.dp

/**
 * Stateless entry point. The caller owns the state and must send a new ContestScreenState for any
 * change, such as loading finishing or more balance items arriving, because nothing here changes
 * it.
 */
@Composable
fun ContestScreenContent(isFullScreen: Boolean, state: ContestScreenState, eventHandler: (ContestScreenEvent) -> Unit) {
    // Captured during composition because the banner's click lambda runs outside composition,
    // where stringResource cannot be called. The contest title is therefore looked up with
    // context.getString when the click happens.
    val context = LocalContext.current

    Column(
            modifier = Modifier.Companion
                    .fillMaxSize()
                    .background(AppTheme.colors.white),
            horizontalAlignment = Alignment.Companion.CenterHorizontally,
    ) {
        ToolbarShadow(
                title = stringResource(R.string.promotion_screen_toolbar_title),
                visible = false,
        ) {
            // The toolbar's back action only emits OnBackClick. Navigation is left to whoever
            // handles the event.
            eventHandler(ContestScreenEvent.OnBackClick)
        }
        // The animation is keyed on the Boolean alone, so it runs only when loading starts or
        // stops. The lambda branches on its own isLoading parameter rather than state.isLoading,
        // so content that is fading out keeps drawing the branch it belonged to.
        AnimatedContent(
                targetState = state.isLoading,
                label = "",
        ) { isLoading ->
            if (isLoading) {
                LoadingContent()
            } else {
                // Everything below runs in ColumnScope, which is why the banner and button can use
                // align(CenterHorizontally).
                ContentColumn(isFullScreen) {
                    VSpacer(height = 40)
                    Text(
                            text = stringResource(R.string.promotion_screen_header_title),
                            modifier = Modifier.Companion
                                    .fillMaxWidth()
                                    .padding(start = padding),
                            style = size18(
                                    typography = AppTheme.typography.semiBold,
                                    color = AppTheme.colors.darkTxt100,
                            )
                    )
                    // Feeds the leaderboard straight from state. userInTop becomes the greeting
                    // flag, and the goal, participant count and leader list are passed through
                    // unchanged.
                    LeadersBoardView(
                            showGreeting = state.userInTop,
                            goalItem = state.goal,
                            participantsCount = state.participantsCount,
                            list = state.leaders
                    )
                    VSpacer(height = 8)
                    // The two modifyIf conditions are opposites, so exactly one width rule
                    // applies. In full-screen mode the banner spans the width minus 16dp on each
                    // side; otherwise it is a fixed 300dp. The background is drawn with its own
                    // shape, and clip comes before rippleClickable so the touch ripple stays
                    // inside the rounded corners.
                    Box(
                            modifier = Modifier.Companion
                                    .align(Alignment.Companion.CenterHorizontally)
                                    .modifyIf(isFullScreen) {
                                        Modifier.fillMaxWidth().padding(horizontal = padding)
                                    }
                                    .modifyIf(!isFullScreen) {
                                        Modifier.width(300.dp)
                                    }
                                    .height(48.dp)
                                    .background(
                                            brush = AppTheme.gradients.contestBanner,
                                            shape = AppTheme.shapes.large,
                                    )
                                    .clip(AppTheme.shapes.large)
                                    .rippleClickable {
                                        // The title is resolved at click time through the captured
                                        // context and sent along with the event.
                                        eventHandler(ContestScreenEvent.ContestMoreDetailsClick(title = context.getString(R.string.contest_title)))
                                    },
                            contentAlignment = Alignment.Companion.Center,
                    ) {
                        // Kotlin's uppercase() is locale-invariant, so the label is upper-cased
                        // the same way whatever the device locale.
                        Text(
                                text = stringResource(R.string.promotion_screen_more_details_promo).uppercase(),
                                style = size13(
                                        typography = AppTheme.typography.bold,
                                        color = AppTheme.colors.lightTxt100
                                )
                        )
                    }
                    VSpacer(height = 40)
                    Text(
                            text = stringResource(R.string.promotion_screen_history_balance_promotion),
                            modifier = Modifier.Companion
                                    .fillMaxWidth()
                                    .padding(start = padding),
                            style = size18(
                                    typography = AppTheme.typography.semiBold,
                                    color = AppTheme.colors.darkTxt100,
                            )
                    )
                    // An empty history replaces the list with a message and a button that emits
                    // ViewSerialsClick. This check only looks at balanceItems, so an empty list
                    // shows this branch even while isLoadingMoreItems is true.
                    if (state.balanceItems.isEmpty()) {
                        VSpacer(height = 32)
                        Text(
                                text = stringResource(R.string.promotion_screen_income_balance_empty),
                                modifier = Modifier.Companion
                                        .fillMaxWidth()
                                        .padding(start = padding),
                                style = size14(
                                        typography = AppTheme.typography.medium,
                                        color = AppTheme.colors.darkTxt80
                                )
                        )
                        VSpacer(height = 24)
                        // Follows the same width rules as the banner: full width with padding in
                        // full-screen mode, a fixed 300dp otherwise.
                        BrandingButton(
                                text = stringResource(R.string.promotion_screen_view_serials_btn),
                                modifier = Modifier.Companion
                                        .align(Alignment.Companion.CenterHorizontally)
                                        .modifyIf(isFullScreen) {
                                            Modifier.fillMaxWidth().padding(horizontal = padding)
                                        }
                                        .modifyIf(!isFullScreen) {
                                            Modifier.width(300.dp)
                                        },
                        ) {
                            eventHandler(ContestScreenEvent.ViewSerialsClick)
                        }
                    } else {
                        VSpacer(height = 16)
                        // Receives the load-more visibility and progress flags from state. The
                        // trailing lambda only emits ViewMoreBalanceItemsClick, so any extra items
                        // reach this view through a later state, not from here.
                        HistoryIncomeBalanceView(
                                isFullWidth = isFullScreen,
                                showLoadMore = state.isLoadMoreButtonVisible,
                                isLoading = state.isLoadingMoreItems,
                                balanceItems = state.balanceItems,
                                modifier = Modifier.Companion.padding(
                                        horizontal = padding
                                )
                        ) {
                            eventHandler(ContestScreenEvent.ViewMoreBalanceItemsClick)
                        }
                    }
                    // Bottom gap so the last element does not sit flush against the end of the
                    // scroll area.
                    VSpacer(height = 40)
                }
            }
        }
    }
}

/**
 * Both branches scroll vertically and center their children; they differ only in width.
 * fillMaxSize takes the whole screen, while 476dp leaves room for the 300dp banner and button in
 * the narrow layout. The two rememberScrollState calls sit in different branches, so flipping
 * isFullScreen creates a fresh scroll state and the position returns to the top.
 */
@Composable
private fun ContentColumn(isFullScreen: Boolean, content: @Composable ColumnScope.() -> Unit) {
    if (isFullScreen) {
        Column(
                modifier = Modifier.Companion
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Companion.CenterHorizontally
        ) {
            content()
        }
    } else {
        Column(
                modifier = Modifier.Companion
                        .width(476.dp)
                        .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Companion.CenterHorizontally,
        ) {
            content()
        }
    }
}

/**
 * Builds a non-loading state with four leaders, one of them marked as the user's own entry, a
 * top-50 goal and four identical balance items. Because the list is not empty, the history view
 * appears rather than the empty state. Fields that are not passed keep their defaults.
 */
@Preview
@Composable
private fun Preview() {
    val state = ContestScreenState(
        isLoading = false,
        leaders = listOf(
            ContestLeaderBoardUserItem(
                position = 1000,
                visibleName = "Luser",
                value = 100.0
            ),
            ContestLeaderBoardUserItem(
                position = 1001,
                visibleName = "Puser",
                value = 100.0
            ),
            ContestLeaderBoardUserItem(
                position = 1002,
                visibleName = "Вы",
                value = 100.0,
                isUserItem = true
            ),
            ContestLeaderBoardUserItem(
                position = 1003,
                visibleName = "Brandyn",
                value = 100.0
            )
        ),
        goal = ContestLeaderBoardGoalItem(
            greetingText = "top50",
            positionGoal = 50,
            valueRequired = 32.0,
            id = "Flavio"
        ),
        balanceItems = listOf(
            UiContestBalanceItem(
                null,
                title = "Phong",
                date = "Raymone",
                balanceValue = "Darnel",
                incomeType = ContestBalanceType.Income
            ),
            UiContestBalanceItem(
                null,
                title = "Phong",
                date = "Raymone",
                balanceValue = "Darnel",
                incomeType = ContestBalanceType.Income
            ),
            UiContestBalanceItem(
                null,
                title = "Phong",
                date = "Raymone",
                balanceValue = "Darnel",
                incomeType = ContestBalanceType.Income
            ),
            UiContestBalanceItem(
                null,
                title = "Phong",
                date = "Raymone",
                balanceValue = "Darnel",
                incomeType = ContestBalanceType.Income
            )
        )
    )
    // Renders in full-screen mode with an event handler that ignores every event, so clicks in the
    // preview do nothing.
    ContestScreenContent(true, state) { }
}
