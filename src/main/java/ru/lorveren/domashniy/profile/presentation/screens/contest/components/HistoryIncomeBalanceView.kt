/*
 * Renders a contest balance history as a vertical list in which each entry shows an optional cover
 * image, a title with a date beneath it, and a colored value at the end of the row.
 * HistoryIncomeBalanceView draws a top divider and then, for each UiContestBalanceItem, a
 * HistoryIncomeBalanceItem row followed by its own divider. After the list come an optional
 * load-more button that calls back to the caller and an optional progress spinner.
 * ImagePlaceholder fills the image slot while the image loads or when it fails, and the two
 * private functions supply sample content for previews.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.eltedor.domashniy.data.dto.contest.ContestBalanceType
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.screens.contest.models.UiContestBalanceItem

/**
 * The caller owns all of the state. Items, the loading flag and the load-more flag come in as
 * parameters, and the only thing sent back is the loadMore callback, so the list grows only when
 * the caller passes a longer balanceItems.
 */
@Composable
internal fun ColumnScope.HistoryIncomeBalanceView(
    isFullWidth: Boolean,
    showLoadMore: Boolean,
    isLoading: Boolean,
    balanceItems: List<UiContestBalanceItem>,
    modifier: Modifier,
    loadMore: () -> Unit,
) {
    // spacedBy puts 12 dp between every child, dividers included, so each row sits 12 dp from the
    // divider above it and 12 dp from the divider below it.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This top divider uses borderDefault, while the dividers between rows use border. It is
        // always drawn, so an empty balanceItems list still shows a single line.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = AppTheme.colors.borderDefault,
        )
        // A divider follows every row, the last one included, so the list both starts and ends
        // with a line.
        balanceItems.forEach { item ->
            HistoryIncomeBalanceItem(
                title = item.title,
                date = item.date,
                balanceValue = item.balanceValue,
                type = item.incomeType,
                imageUrl = item.imageUrl
            )
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = AppTheme.colors.border,
            )
        }
        if (showLoadMore) {
            // The two modifyIf calls take opposite conditions on isFullWidth, so a given call
            // passes only one of fillMaxWidth or the fixed 300 dp width. The label is uppercased
            // at runtime from the string resource.
            BrandingButton(
                text = stringResource(R.string.promotion_screen_view_more_btn).uppercase(),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .modifyIf(isFullWidth) { Modifier.fillMaxWidth() }
                    .modifyIf(!isFullWidth) { Modifier.width(300.dp) },
                onClick = { loadMore() },
            )
        }
        // This check is independent of showLoadMore, so the button and the spinner can appear
        // together when both flags are true.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 40.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(50.dp),
                    color = AppTheme.colors.pink100,
                    strokeCap = StrokeCap.Round
                )
            }
        }
    }
}

/**
 * Each row is laid out as image, then a weighted text column, then the value. imageUrl defaults to
 * null, which produces a row with no image slot at all.
 */
@Composable
private fun HistoryIncomeBalanceItem(
    title: String,
    date: String,
    balanceValue: String,
    type: ContestBalanceType,
    imageUrl: String? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank string counts the same as null here. In either case the image and the 12 dp
        // spacer are both skipped, and the text starts at the row's edge.
        if (!imageUrl.isNullOrBlank()) {
            // The loading and error slots both show ImagePlaceholder at the same 34 by 48 dp size
            // as the loaded image, so the row height does not change as the image loads or fails.
            // Crop fills that box without distorting the picture.
            SubcomposeAsyncImage(
                model = imageUrl,
                loading = {
                    ImagePlaceholder()
                },
                success = {
                    SubcomposeAsyncImageContent()
                },
                error = {
                    ImagePlaceholder()
                },
                contentDescription = null,
                modifier = Modifier.size(34.dp, 48.dp).clip(AppTheme.shapes.small),
                contentScale = ContentScale.Crop,
            )
            // This spacer is inside the image branch, so the gap exists only when an image is
            // shown.
            HSpacer(12)
        }
        // weight(1f) gives the text column all the width left after the image and the value, which
        // pushes the value to the row's end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = size14(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100
                )
            )
            VSpacer(2)
            Text(
                text = date,
                style = size12(
                    typography = AppTheme.typography.medium,
                    color = AppTheme.colors.darkTxt80
                )
            )
        }
        // Only Income gets the accent color, and every other type falls back to grey. The sign is
        // never derived here: balanceValue is shown exactly as given, so a WithDraw item can still
        // read "+ 2.7".
        val valueColor = when (type) {
            ContestBalanceType.Income -> AppTheme.colors.pink70
            else -> AppTheme.colors.darkTxt80
        }
        PromoValueView(
            value = balanceValue,
            color = valueColor
        )

    }
}


/**
 * The clip comes before the background so the fill follows the rounded small shape. The 34 by 48
 * dp size matches the image slot it replaces.
 */
@Composable
internal fun ImagePlaceholder() {
    Box(
        modifier = Modifier
            .clip(AppTheme.shapes.small)
            .background(color = AppTheme.colors.bgForPopUp)
            .width(34.dp)
            .height(48.dp),
    )
}

/**
 * Passes a null imageUrl, so this preview shows the row without the image slot or its spacer.
 */
@Composable
private fun PreviewItem() {
    HistoryIncomeBalanceItem(
        title = "Мой ласковый враг",
        date = "Сегодня",
        balanceValue = "+ 4.8",
        type = ContestBalanceType.Income,
        imageUrl = null
    )
}

/**
 * The sample data mixes Income and WithDraw so both value colors show in the preview.
 */
@Composable
private fun PreviewView() {
    PreviewColumn {
        // All flags are false, so neither the load-more button nor the spinner appears in this
        // preview, only the divided list.
        HistoryIncomeBalanceView(
            isFullWidth = false,
            showLoadMore = false,
            isLoading = false,
            balanceItems = listOf(
                UiContestBalanceItem(
                    title = "Мой ласковый враг",
                    date = "Сегодня",
                    balanceValue = "+ 4.8",
                    incomeType = ContestBalanceType.Income,
                    imageUrl = null
                ),
                UiContestBalanceItem(
                    title = "Сказка на ночь",
                    date = "23.09.23",
                    balanceValue = "+ 5.5",
                    incomeType = ContestBalanceType.Income,
                    imageUrl = null
                ),
                UiContestBalanceItem(
                    title = "Подарок за достижения",
                    date = "22.09.23",
                    balanceValue = "+ 9.5",
                    incomeType = ContestBalanceType.Income,
                    imageUrl = null
                ),
                UiContestBalanceItem(
                    title = "Обсудить за Итоги конкурса",
                    date = "22.09.23",
                    balanceValue = "+ 2.7",
                    incomeType = ContestBalanceType.WithDraw,
                    imageUrl = null
                ),
                UiContestBalanceItem(
                    title = "Лучший исполнитель недели",
                    date = "25.08.23",
                    balanceValue = "+ 30.2",
                    incomeType = ContestBalanceType.Income,
                    imageUrl = null
                ),
            ),
            modifier = Modifier,
            loadMore = {},
        )
    }
}
