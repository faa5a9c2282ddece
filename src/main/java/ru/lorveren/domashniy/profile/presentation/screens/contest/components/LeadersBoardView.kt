/*
 * Renders a contest leaderboard card made of a header, one row per leaderboard entry and a footer
 * with the participant count. LeadersBoardView picks the header from showGreeting and goalItem. It
 * then passes each entry to LeadersBoardItemUser or LeadersBoardItem, depending on the entry's
 * isUserItem flag. The two row composables share one layout and differ only in colors, so a layout
 * change in one must be copied to the other. No state is kept here, and every value is read from
 * the parameters on each recomposition.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.kotlinutils.extensions.formatString

import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardGoalItem
import ru.lorveren.domashniy.profile.domain.contest.ContestLeaderBoardUserItem
import ru.lorveren.domashniy.profile.presentation.components.DomIcon

/**
 * Draws the whole card. participantsCount is used only in the footer and is not taken from
 * list.size, so the shown count and the number of rows can differ.
 */
@Composable
fun LeadersBoardView(
    showGreeting: Boolean,
    goalItem: ContestLeaderBoardGoalItem,
    participantsCount: Int,
    list: List<ContestLeaderBoardUserItem>,
) {
    // The outer 16dp padding comes before the shadow and the background, so the card sits inset
    // from its parent and the shadow has room around it. The later 16dp/20dp padding then insets
    // the content from the card's edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .coloredShadow(
                color = Color(0xFFC84E75),
                alpha = 0.15f,
                offsetY = 10.dp
            )
            .background(
                color = AppTheme.colors.white,
                shape = AppTheme.shapes.large
            )
            .padding(
                horizontal = 16.dp,
                vertical = 20.dp
            )
            .clip(AppTheme.shapes.large),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // When showGreeting is true, only goalItem.greetingText is shown. Otherwise the header is
        // built from positionGoal and valueRequired, so those fields matter only in the false
        // branch.
        if (showGreeting) {
            Text(
                text = goalItem.greetingText,
                style = AppTheme.typography.semiBold
                    .size14(AppTheme.colors.pink100)
            )
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // positionGoal is passed as the format argument of the first header string
                // resource.
                Text(
                    text = stringResource(
                        R.string.promotion_screen_is_not_top_first,
                        goalItem.positionGoal
                    ),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.semiBold
                        .size14(AppTheme.colors.darkTxt80)
                )

                // Keeps the formatted required value and the icon on one line, vertically
                // centered, with a 5dp gap between them.
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(
                            R.string.promotion_screen_is_not_top_second,
                            goalItem.valueRequired.formatString
                        ),
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.semiBold
                            .size14(AppTheme.colors.darkTxt80)
                    )

                    HSpacer(5)

                    DomIcon(AppTheme.colors.darkTxt80)
                }

            }
        }

        // Inside the column's 8dp spacedBy arrangement, a zero-height spacer still adds one extra
        // gap, so the header and the first row end up 8 + 0 + 8 = 16dp apart. The matching spacer
        // after the rows does the same before the footer.
        VSpacer(0)

        // Rows are drawn in the order the list gives, with no sorting. Only rows where
        // isUserItem is true get the pink highlighted style.
        list.forEach { item ->
            if (item.isUserItem) {
                LeadersBoardItemUser(
                    modifier = Modifier.fillMaxWidth(),
                    item = item,
                )
            } else {
                LeadersBoardItem(
                    modifier = Modifier.fillMaxWidth(),
                    item = item
                )
            }
        }

        VSpacer(0)

        // The count is passed twice: first to choose the plural form, then as the format argument.
        // For example, 1 and 5 participants may select different wordings, each with the number
        // filled in.
        Text(
            text = pluralStringResource(
                R.plurals.plurals_count_participant,
                participantsCount, participantsCount
            ),
            style = AppTheme.typography.semiBold
                .size14(AppTheme.colors.darkTxt40)
        )
    }
}

/**
 * Row for the entry flagged as the current user. It has a pink10 background, a pink100 badge with
 * light digits, a pink100 name and a pink70 value.
 */
@Composable
private fun LeadersBoardItemUser(
    modifier: Modifier,
    item: ContestLeaderBoardUserItem
) {
    Row(
        modifier = modifier
            .background(
                color = AppTheme.colors.pink10,
                shape = AppTheme.shapes.large
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The badge is 32dp tall and at least 32dp wide. With 6dp side padding, a long position
        // such as 1000 makes the badge wider rather than squeezing the digits. The 6dp top and 7dp
        // bottom padding leave 32 - 6 - 7 = 19dp of height for the text.
        Box(
            modifier = Modifier
                .widthIn(min = 32.dp)
                .height(32.dp)
                .background(
                    color = AppTheme.colors.pink100,
                    shape = AppTheme.shapes.extraLarge
                )
                .padding(
                    horizontal = 6.dp,
                )
                .padding(top = 6.dp, bottom = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = item.position.toString(),
                style = AppTheme.typography.semiBold
                    .size16(AppTheme.colors.lightTxt100)
            )
        }

        HSpacer(12)

        // weight(1f) gives the name all the width left after the badge, the 12dp spacer and the
        // value, which pushes the value to the right end of the row.
        Text(
            text = item.visibleName,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.semiBold
                .size14(AppTheme.colors.pink100)
        )

        PromoValueView(
            value = item.value.formatString,
            color = AppTheme.colors.pink70
        )
    }
}

/**
 * Row for every entry whose isUserItem is false. Its layout matches LeadersBoardItemUser step for
 * step; only the background, badge and text colors switch to grey and dark tones.
 */
@Composable
private fun LeadersBoardItem(
    modifier: Modifier,
    item: ContestLeaderBoardUserItem
) {
    Row(
        modifier = modifier
            .background(
                color = AppTheme.colors.hoverGrey,
                shape = AppTheme.shapes.large
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .widthIn(min = 32.dp)
                .height(32.dp)
                .background(
                    color = AppTheme.colors.border,
                    shape = AppTheme.shapes.extraLarge
                )
                .padding(
                    horizontal = 6.dp,
                )
                .padding(top = 6.dp, bottom = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            // The position is printed with toString as given by the item, while the value on the
            // right goes through formatString.
            Text(
                text = item.position.toString(),
                style = AppTheme.typography.semiBold
                    .size16(AppTheme.colors.darkTxt100)
            )
        }

        HSpacer(12)

        Text(
            text = item.visibleName,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.semiBold
                .size14(AppTheme.colors.darkTxt100)
        )

        PromoValueView(
            value = item.value.formatString,
            color = AppTheme.colors.darkTxt80
        )
    }
}

@Preview
@Composable
private fun Preview() {
    PreviewColumn {

    }
}

@Preview
@Composable
private fun PreviewItem() {
    PreviewColumn {

    }
}
