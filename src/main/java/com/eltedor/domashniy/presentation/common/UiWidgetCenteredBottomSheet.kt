/*
 * Draws a white sheet with rounded top corners that stacks a fixed list of child rows under a
 * ResizeIndicator. There are two layouts: a full-size one starting 76 dp below the top, and a
 * fixed 640 by 640 dp panel aligned to the bottom centre. Both pass the same viewModel, isPhone
 * and onClickItem unchanged to every child's ApplyWidgetRowCompose, in list order.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.tools.ResizeIndicator

/**
 * The child rows are read on each composition; an empty list leaves only the indicator on the
 * sheet.
 */
class UiWidgetCenteredBottomSheet(
    val listOfItems:List<BaseWidgetRow>
): BaseWidgetRow(){

    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        // The 76 dp top padding is applied before the transparent background, so the gap above the
        // sheet stays see-through and the sheet fills the rest of the height.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = 76.dp
                )
                .background(
                    color = Color.Transparent
                ),
            contentAlignment = Alignment.TopCenter
        ) {

            // Clipping comes before the white background, so the white is cut to the rounded top
            // corners; spacedBy puts 16 dp between the indicator and each row.
            Column(
                modifier = Modifier
                    .defaultMinSize(minHeight = 1.dp)
                    .fillMaxSize()
                    .clip(
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp
                        )
                    )
                    .background(
                        color = Color.White
                    ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {

                ResizeIndicator(Modifier.height(16.dp).fillMaxWidth())

                // Each child gets isPhone exactly as it was passed in, so this layout does not
                // force a phone or tablet form on its rows.
                listOfItems.forEach { item ->
                    item.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                }

            }
        }
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(viewModel: BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        // The outer box spans the available width less 32 dp on each side and places the panel at
        // its bottom centre.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 32.dp
                )
                .background(Color.Transparent)
                .clip(RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.BottomCenter
        ) {

            Box(
                modifier = Modifier.clip(
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                ),
                contentAlignment = Alignment.TopStart
            ) {

                // With a fixed 640 dp height, the 1 dp minimum height has no effect.
                // Arrangement.Top leaves no gaps between rows, unlike the 16 dp spacing of the
                // default layout. Rows that run past 640 dp are cut off by the clip on the
                // enclosing box.
                Column(
                    modifier = Modifier
                        .width(640.dp)
                        .height(640.dp)
                        .defaultMinSize(minHeight = 1.dp)
                        .background(
                            color = Color.White
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    ResizeIndicator(Modifier.height(16.dp).fillMaxWidth())

                    listOfItems.forEach { item ->
                        item.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                    }
                }
            }
        }
    }

}
