/*
 * Holds a titled widget's items, title and background image URL, and draws them as a rounded card:
 * a remote image fills the back, with the title and a horizontally scrolling row of items laid
 * over its lower-left corner. The default and tablet entry points both delegate to one private
 * composable and differ only in bottom padding, 32 dp versus 35 dp. Each item draws itself,
 * receiving the same isPhone flag, click callback and view model.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetTitledBackground

/**
 * As a data class, two instances are equal when their items, title and background URL are equal.
 */
data class UiWidgetTitledBackgroundRowImpl(
    override val items: List<BaseWidgetItem>,
    override val title: String,
    override val backgroundUrl: String,
) : BaseWidgetTitledBackground() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        ApplyWidgetTitledBackgroundRowCompose(viewModel, isPhone, onClickItem, 32.dp)
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        ApplyWidgetTitledBackgroundRowCompose(viewModel, isPhone, onClickItem, 35.dp)
    }

    /**
     * Shared body for both entry points; bottomPadding is the only value that differs between
     * them.
     */
    @Composable
    private fun ApplyWidgetTitledBackgroundRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        bottomPadding: Dp
    ) {
        // Children are stacked, and BottomStart places the smaller Column at the bottom-left, over
        // the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.BottomStart
        ) {
            // Coil loads backgroundUrl asynchronously; the placeholder colour shows behind the
            // image until it is drawn, and FillBounds stretches it to the full width and 380 dp
            // height regardless of aspect ratio.
            Image(
                painter = rememberAsyncImagePainter(backgroundUrl),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(380.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(colorResource(R.color.placeholderColor)),
                contentScale = ContentScale.FillBounds
            )

            // The bottom padding lifts the title and the row above the card's lower edge.
            Column(
                modifier = Modifier.padding(bottom = bottomPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.titleLarge,
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Content padding insets the first and last items by 16 dp, matching the title,
                // while still letting items scroll to the card edges; items are spaced 8 dp apart.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                ) {
                    // Items are read by index, and each one renders its own composable.
                    items(items.size) { index ->
                        items[index].ApplyWidgetCompose(isPhone, onClickItem, viewModel)
                    }
                }
            }
        }
    }
}
