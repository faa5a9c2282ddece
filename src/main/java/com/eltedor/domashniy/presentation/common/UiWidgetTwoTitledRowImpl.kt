/*
 * Renders a titled horizontal row of widget items in Compose: a header whose left side shows the
 * row title and whose right side, a localized uppercase label, opens the TV program screen, then a
 * spacer and a lazily built row where each item draws itself. viewModel, isPhone and the click
 * handler pass unchanged to every item.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetTitledRow

class UiWidgetTwoTitledRowImpl(
    override val items: List<BaseWidgetItem>,
    override val title: String
) : BaseWidgetTitledRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            // isSmallTitle follows isPhone, so phones get the smaller header; the right-title
            // click always sends NavigateToTvProgramItem with true, whatever the items are.
            TwoTitledView(
                isSmallTitle = isPhone,
                leftTitle = title,
                rightTitle = stringResource(id = R.string.teleprogram).uppercase(),
                onRightTitleClick = { onClickItem.onItemClick(NavigationItem.NavigateToTvProgramItem(true)) }
            )

            Spacer(modifier = Modifier.height(16.dp))

            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            ) {
                // Items are read by index from the list given at construction; an empty list
                // leaves only the header and spacer.
                items(items.size) { index ->
                    items[index].ApplyWidgetCompose(isPhone, onClickItem, viewModel)
                }
            }
        }
    }
}
