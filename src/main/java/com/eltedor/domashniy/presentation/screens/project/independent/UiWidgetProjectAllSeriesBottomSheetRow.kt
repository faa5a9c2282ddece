/*
 * Stacks a given list of widget rows inside a white sheet, with one layout for phones and one for
 * tablets. Both variants go through listOfItems in order and call each row's ApplyWidgetRowCompose
 * with the viewModel, isPhone and onClickItem they received. The default variant fills the space
 * below a 76dp top offset, rounds only the top corners and starts with a ResizeIndicator. The
 * tablet variant places a column no wider than 375dp at the bottom-end corner inside 24dp padding,
 * rounds every corner and starts with a 16dp spacer.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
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

class UiWidgetProjectAllSeriesBottomSheetRow(val listOfItems: List<BaseWidgetRow>) : BaseWidgetRow() {
    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel : BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 76.dp)
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {
            // The clip comes before the white background, so the fill follows the rounded top
            // corners instead of drawing a square behind them.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .defaultMinSize(minHeight = 1.dp)
                    .clip(shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(Color.White)
                ,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Because the column uses spacedBy(16dp), the first row starts 32dp below the
                // sheet's top edge: 16dp of indicator plus 16dp of spacing.
                ResizeIndicator(
                    Modifier
                        .height(16.dp)
                        .fillMaxWidth()
                )
                // An empty list leaves a sheet that holds only the indicator.
                listOfItems.forEach {
                    it.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                }
            }
        }
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(viewModel : BaseViewModel, isPhone: Boolean, onClickItem: OnClickItem) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .background(Color.Transparent)
                .clip(shape = RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.BottomEnd
        ) {
            Box(
                modifier = Modifier.clip(shape = RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // On narrower space widthIn only caps the width, so the column shrinks below
                // 375dp. Its white background sits inside the inner Box's clip, so all four
                // corners show rounded.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .widthIn(max = 375.dp)
                        .defaultMinSize(minHeight = 1.dp)
                        .background(Color.White)
                    ,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The spacer takes the indicator's slot, so here too the first row starts at
                    // 16dp plus 16dp spacing, or 32dp.
                    Spacer(modifier = Modifier.height(16.dp))
                    listOfItems.forEach {
                        it.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                    }
                }
            }
        }
    }
}
