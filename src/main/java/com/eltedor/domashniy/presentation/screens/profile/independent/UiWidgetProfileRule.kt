/*
 * A profile-screen row that shows a localized title at the start and a red arrow icon at the end,
 * with the whole row clickable. Both strings are resolved from resource ids when the row is
 * composed. A tap hands the resolved link text to the view model as a ProfileShowRule click, not
 * to the navigation callback.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem

/**
 * Both fields hold string resource ids, so equal instances are rows that point to the same title
 * and link resources.
 */
data class UiWidgetProfileRule(@StringRes val titleRes: Int,
                               @StringRes val linkRes: Int) : BaseWidgetItem() {

    @Composable
    override fun ApplyWidgetDefaultItemCompose(isPhone: Boolean,
                                               onClickItem: OnClickItem,
                                               viewModel: BaseViewModel
    ) {
        val title = stringResource(titleRes)
        // The click lambda captures the resolved link text, so the view model gets the localized
        // string rather than the resource id.
        val link = stringResource(linkRes)
        // Remembered so the same interaction source, and its ripple state, survives recomposition.
        val interaction = remember {
            MutableInteractionSource()
        }
        // The click goes only through viewModel.onClick; onClickItem is not used in this row.
        Row(modifier = Modifier
                .fillMaxWidth()
                .clickable(
                        interactionSource = interaction,
                        indication = ripple(true),
                        onClick = { viewModel.onClick(BaseViewModel.ClickType.ProfileShowRule(link)) }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
            // SpaceBetween in the Row pushes the title to the start edge and the icon to the end
            // edge.
            Text(text = title,
                    modifier = Modifier,
                    style = TextStyle(color = Color.Black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = baseFont))
            Icon(painter = painterResource(R.drawable.ic_arrow_next), contentDescription = "", tint = Color.Red)
        }
    }

}
