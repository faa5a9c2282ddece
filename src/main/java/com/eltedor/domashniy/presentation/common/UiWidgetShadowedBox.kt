/*
 * Renders a list of widget items stacked vertically inside one white, rounded, shadowed card. The
 * two overrides build the same card and differ only in fixed width: 343dp on the phone path and
 * 460dp on the tablet path. Any change to padding, spacing, shape or shadow must be made in both
 * to keep them matching. Every child is drawn through its own ApplyWidgetCompose, with isPhone,
 * onClickItem and viewModel passed on unchanged.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem

/**
 * As a data class, equality and copies are based on listOfItems, so two boxes holding equal item
 * lists compare equal.
 */
data class UiWidgetShadowedBox(
    val listOfItems: List<BaseWidgetItem>,
) : BaseWidgetItem() {

    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel,
    ) {
        // The shadow is tinted with appColor.branding, and the white fill uses the same 12dp
        // corner radius, so the card face has rounded corners.
        Box(
            modifier = Modifier
                .coloredShadow(
                    appColor.branding,
                    0.09f,
                    12.dp,
                    14.dp,
                )
                .width(343.dp)
                .background(Color.White, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 16dp horizontal padding on each side leaves 311dp for the children. spacedBy
            // adds 32dp only between items, so three items get 64dp of gaps. An empty list still
            // draws the card with 40dp of vertical padding.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Items are drawn top to bottom in list order.
                listOfItems.forEach {
                    it.ApplyWidgetCompose(
                        isPhone = isPhone,
                        onClickItem,
                        viewModel,
                    )
                }
            }
        }
    }

    @Composable
    override fun ApplyWidgetTabletItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel,
    ) {
        // This is the same card as the phone path, but at 460dp wide, which leaves the children
        // 428dp after padding.
        Box(
            modifier = Modifier
                .coloredShadow(
                    appColor.branding,
                    0.09f,
                    12.dp,
                    14.dp,
                )
                .width(460.dp)
                .background(Color.White, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.Start
            ) {
                listOfItems.forEach {
                    it.ApplyWidgetCompose(
                        isPhone = isPhone,
                        onClickItem,
                        viewModel,
                    )
                }
            }
        }
    }
}
