/*
 * Renders a section heading as one line of pink semi-bold size-14 text, inset 16dp from the start
 * with 13dp above and 15dp below; the caller's modifier is applied before that padding.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14

@Composable
fun SectionTitleView(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(start = 16.dp, top = 13.dp, bottom = 15.dp),
        style = size14(AppTheme.typography.semiBold, color = AppTheme.colors.pink100)
    )
}
