/*
 * Renders a profile row that shows an email address in brand colour, optionally followed by a
 * smaller subtitle taken from a string resource. Tapping anywhere on the full-width row sends a
 * NavigationEmailAction carrying the email to the supplied click handler. As a BaseWidgetItem, its
 * composable override receives isPhone, onClickItem and viewModel, but only onClickItem is used
 * here.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.subtitleColor
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetItem

/**
 * The email is both displayed and passed unchanged to the navigation action. A null subtitleRes
 * means no subtitle line and no spacer are drawn.
 */
data class UiWidgetProfileLinkEmail(
    val email: String,
    val subtitleRes: Int? = null,
) : BaseWidgetItem() {
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel,
    ) {

        // The whole column, subtitle included, is one tap target. remember keeps a single
        // MutableInteractionSource across recompositions, so the bounded ripple follows press
        // state within the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = {
                        onClickItem.onItemClick(NavigationItem.NavigationEmailAction(email))
                    },
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = email,
                style = TextStyle(
                    color = colorResource(R.color.branding),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = baseFont,
                    fontSize = 16.sp
                ),
            )
            // The 4.dp spacer sits inside the let, so the gap appears only when a subtitle
            // follows. A lone email therefore has no trailing space.
            subtitleRes?.let {
                Spacer(modifier = Modifier.height(4.dp))
                // The resource id is resolved to text during composition.
                Text(
                    text = stringResource(it),
                    style = TextStyle(
                        color = subtitleColor,
                        fontWeight = FontWeight.Medium,
                        fontFamily = baseFont,
                        fontSize = 12.sp
                    ),
                )
            }
        }
    }
}
