/*
 * Shows an email address as pink semibold size16 text and passes that same address to the caller
 * when it is tapped; a private preview renders it with a sample address.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

@Composable
fun ContactView(
    email: String,
    modifier: Modifier,
    onClick: (email: String) -> Unit
) {
    // Keyed on onClick and email, so the handler keeps its identity across recompositions and is
    // rebuilt only when either one changes, passing the new email.
    val onClickItem = remember(onClick, email) { { onClick(email) } }

    Text(
        modifier = modifier
            .rippleClickable(onClickItem),
        text = email,
        style = size16(AppTheme.typography.semiBold, AppTheme.colors.pink100)
    )
}

@Composable
@Preview
private fun Preview() {
    ContactView("user@domain.example", modifier = Modifier, onClick = {})
}
