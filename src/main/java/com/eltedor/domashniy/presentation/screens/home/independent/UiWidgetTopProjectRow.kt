/*
 * Draws a home-screen widget made of a title over a horizontally scrolling row of child widgets,
 * all on a rounded, colored panel. The data class holds the child items, the title and a color
 * resource id. Its composable reads those three values. It hands each child the same phone flag,
 * click handler and view model, so each child widget draws itself.
 */
package com.eltedor.domashniy.presentation.screens.home.independent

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.common.base.BaseWidgetTitledRow

/**
 * The color id must point to an Android color resource, since it is resolved with colorResource
 * when the row is drawn.
 */
data class UiWidgetTopProjectRow(
    override val items: List<BaseWidgetItem>,
    override val title: String,

    val backgroundColorRes: Int,

    ) : BaseWidgetTitledRow() {


    /**
     * Builds the panel from outside in: box, then column, then title, spacer and lazy row.
     */
    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem

    ) {


        // Clip comes before background so the color fills only the rounded shape. Padding comes
        // last, so the 32dp sits inside the colored area.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colorResource(id = backgroundColorRes))
                    .padding(vertical = 32.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {

                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.titleLarge
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The 16dp content padding lines the first and last card up with the title's 16dp
                // inset. Cards sit 8dp apart.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                )
                {

                    // The label points at this widget's own list, since the LazyRow builder scope
                    // also has an items function. Items are drawn in list order by index.
                    items(this@UiWidgetTopProjectRow.items.size) { index ->
                        this@UiWidgetTopProjectRow.items[index].ApplyWidgetCompose(
                            isPhone,
                            onClickItem,
                            viewModel
                        )
                    }
                }
            }

        }


    }


}
