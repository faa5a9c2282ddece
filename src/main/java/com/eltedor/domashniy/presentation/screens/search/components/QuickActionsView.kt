/*
 * Renders a titled block of quick-action chips that wrap across rows, each reporting taps back to
 * the caller together with its position in the list. QuickActionsView picks the title size from
 * isSmall, then lays out one QuickActionItem per entry in a FlowRow. It adapts the caller's
 * two-argument callback into a one-argument callback bound to each index. Two previews render the
 * whole block and a single chip with sample data.
 */
package com.eltedor.domashniy.presentation.screens.search.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24

/**
 * The modifier applies only to the outer Column. An empty list still shows the title and spacer,
 * with no chips below them.
 */
@Composable
fun QuickActionsView(
    isSmall: Boolean,
    modifier: Modifier,
    list: List<SearchQuickActionItem>,
    onClickItem: (SearchQuickActionItem, Int) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // isSmall switches only the text size, 18 versus 24; weight and colour stay the same.
        Text(
            text = stringResource(R.string.search_screen_quick_actions_title),
            style = if (isSmall) size18(
                AppTheme.typography.semiBold,
                AppTheme.colors.darkTxt100
            ) else size24(
                AppTheme.typography.semiBold,
                AppTheme.colors.darkTxt100
            )
        )

        VSpacer(16)

        // Chips move to a new row when the width runs out, with 10 dp gaps both between chips and
        // between rows.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // remember is keyed on the callback and the index, so each chip keeps the same
            // function reference across recompositions until either key changes. The item is not a
            // key, because the chip passes its current item in at tap time. For example, tapping
            // the third chip calls onClickItem(item, 2).
            list.forEachIndexed { index, it ->
                val onCLick = remember(key1 = onClickItem, key2 = index) {
                    // The local function captures index, and its reference becomes the remembered
                    // value.
                    fun click(item: SearchQuickActionItem) {
                        onClickItem.invoke(item, index)
                    }
                    ::click
                }
                QuickActionItem(
                    item = it,
                    onClick = onCLick
                )
            }
        }
    }
}

/**
 * Draws one chip with a fixed 32 dp height and a pink outline, showing the item's title.
 */
@Composable
private fun QuickActionItem(
    item: SearchQuickActionItem,
    onClick: (SearchQuickActionItem) -> Unit
) {
    // Order matters here. The border is drawn before the clip, and the clip comes before
    // rippleClickable so the ripple stays inside the rounded shape. Padding comes last, so the
    // padded area is clickable too.
    Box(
        modifier = Modifier
            .height(32.dp)
            .border(
                width = 1.dp,
                color = AppTheme.colors.pink20,
                shape = AppTheme.shapes.extraMedium,
            )
            .clip(
                shape = AppTheme.shapes.extraMedium,
            )
            .rippleClickable {
                // Hands the chip's own item back; QuickActionsView supplies the index.
                onClick.invoke(item)
            }
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        Text(
            text = item.title,
            style = size14(
                AppTheme.typography.semiBold,
                AppTheme.colors.pink100
            )
        )
    }
}

/**
 * Previews the compact title with six identical entries so the row wrapping is visible.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewView() {
    val modifier = Modifier.fillMaxWidth()
    val list = listOf(
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        ),
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        ),
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        ),
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        ),
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        ),
        SearchQuickActionItem(
            title = "Valentine",
            id = "Jayme",
            deeplink = "Jaison"
        )
    )
    // A remembered no-op callback keeps the lambda stable across preview recompositions.
    val onClick = remember {
        { _: SearchQuickActionItem, _: Int -> }
    }

    QuickActionsView(
        isSmall = true,
        modifier = modifier,
        list = list,
        onClickItem = onClick
    )
}

/**
 * Previews a single chip on its own, with a long title.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewItem() {
    val item = SearchQuickActionItem(
        title = "Турецкий для начинающих",
        deeplink = "TODO()",
        id = ""
    )
    val onClick = remember {
        { _: SearchQuickActionItem -> }
    }

    QuickActionItem(
        item = item,
        onClick = onClick
    )
}
