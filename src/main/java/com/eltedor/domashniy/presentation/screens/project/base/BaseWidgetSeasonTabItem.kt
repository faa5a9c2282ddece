/*
 * Abstract tab button for switching between seasons or sheets of a project. Subclasses give the
 * tab's id, title, a sheet flag and a MutableState holding the selected id, which the tabs of one
 * group share. Each tab compares that state with its own id to pick its colors, so one write
 * recolors every tab of the group on recomposition. On click it asks ProjectViewModel to load the
 * matching series, stores its id as selected, then calls the onTabClick hook.
 */
package com.eltedor.domashniy.presentation.screens.project.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem
import com.eltedor.domashniy.presentation.screens.project.ProjectViewModel

abstract class BaseWidgetSeasonTabItem(

) : BaseWidgetItem() {

    /**
     * A null value matches no tabId, so every tab draws as unselected.
     */
    abstract val tabSelectedState: MutableState<String?>

    abstract val tabTitle: String
    abstract val tabId: String
    abstract val isSheet: Boolean

    /**
     * Called after the selected id is stored; the default does nothing.
     */
    open fun onTabClick(seasonId: String) {}

    @Composable
    override fun ApplyWidgetDefaultItemCompose(isPhone: Boolean, onClickItem: OnClickItem, viewModel: BaseViewModel) {
        val buttonHeight = 40.dp
        val modifier = Modifier
            .height(buttonHeight)

        val colors = ButtonDefaults.buttonColors(
            backgroundColor = when {
                // For example, with the state holding "s2", the tab whose id is "s2" gets the
                // branding background and a tab with id "s1" gets white.
                tabSelectedState.value == tabId -> colorResource(id = R.color.branding)
                else -> Color.White
            }
        )

        // Only the bottom is padded; the other sides are zero.
        val contentPadding = PaddingValues(
            bottom = 6.dp
        )
        val border = BorderStroke(
            width = 1.dp,
            color = when {
                tabSelectedState.value == tabId -> colorResource(id = R.color.branding)
                else -> colorResource(id = R.color.tabOutlineColor)
            }
        )
        val shape = RoundedCornerShape(12.dp)

        // If viewModel is not a ProjectViewModel, nothing is loaded, but the selection still
        // changes and the hook still runs.
        TextButton(
            onClick = {
                val v = viewModel as? ProjectViewModel
                if (v != null) {
                    // The sheet flag picks which loader receives the tab id.
                    if (isSheet) {
                        v.loadSeriesForSheet(tabId)
                    } else {
                        v.loadSeriesForSeason(tabId)
                    }
                }

                tabSelectedState.value = tabId
                onTabClick(tabId)
            },
            modifier = modifier,
            shape = shape,
            border = border,
            colors = colors,
            contentPadding = contentPadding,
            content = {
                Text(
                    text = tabTitle,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = when {
                        // Text colors invert the background: white on branding when selected,
                        // branding on white otherwise.
                        tabSelectedState.value == tabId -> Color.White
                        else -> colorResource(id = R.color.branding)
                    },
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        )

    }
}
