/*
 * Supplies ready-made composable blocks for the contest income history UI. Three of them fill the
 * loading, success and error slots of an async image: loading and error both show
 * ImagePlaceholder, and success draws the loaded painter. The fourth renders
 * HistoryIncomeBalanceView with fixed sample rows. Each block is a val on a singleton object, so
 * it is built once and the same instance is reused wherever it is referenced.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

import com.eltedor.domashniy.data.dto.contest.ContestBalanceType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

import ru.lorveren.domashniy.profile.presentation.screens.contest.models.UiContestBalanceItem

public object ComposableSingletonsHistoryIncomeBalanceViewKt {
    /**
     * Slot for while the image request is still running; it matches the error slot, so a row looks
     * the same before the image arrives as when it fails.
     */
    internal val `lambda-790730927`: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) =
        @Composable {
                    ImagePlaceholder()
        }

    /**
     * Success slot: it draws the painter carried by the Success state at a fixed 34 by 48 dp with
     * the theme's small shape corners. A null contentDescription makes accessibility services
     * treat the image as decorative.
     */
    internal val `lambda-2010410837`: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit) =
        @Composable { state ->
                    Image(
                        painter =                    state.painter,
                        contentDescription =  null,
                        modifier =  Modifier.clip(AppTheme.shapes.small).width(34.dp).height(48.dp)
                    )
        }

    /**
     * Error slot: a failed load falls back to the same placeholder as loading, so no broken image
     * is shown.
     */
    internal val `lambda-400425479`: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) =
        @Composable {
                    ImagePlaceholder()
        }

    /**
     * Full-width sample content, not loading and without "load more". It has three identical income rows,
     * each with null as the first argument.
     */
    internal val `lambda-83197462`: @Composable (ColumnScope.() -> Unit) =
        @Composable {
                    // Because loadMore is an empty lambda and showLoadMore is false, no paging can
                    // be triggered from this block. The 16 dp horizontal padding is applied from
                    // outside the view.
                    HistoryIncomeBalanceView(
                        isFullWidth =   true,
                        showLoadMore =   false,
                        isLoading =   false,
                        balanceItems =

                        listOf(
                            UiContestBalanceItem(
                                null,
                                "Мой ласковый враг",
                                "Сегодня",
                                "+ 4.8",
                                ContestBalanceType.Income
                            ),
                            UiContestBalanceItem(
                                null,
                                "Мой ласковый враг",
                                "Сегодня",
                                "+ 4.8",
                                ContestBalanceType.Income
                            ),
                            UiContestBalanceItem(
                                null,
                                "Мой ласковый враг",
                                "Сегодня",
                                "+ 4.8",
                                ContestBalanceType.Income
                            )
                        ),
                        modifier =   Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        loadMore = {}
                    )
        }
}
