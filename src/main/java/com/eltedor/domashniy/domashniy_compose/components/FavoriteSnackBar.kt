/*
 * Shows a snackbar that confirms a favorite change. The caller passes the snackbar state and the
 * current favorite flag, and DomSnackBar hosts an icon and a message whose resources are both
 * chosen from that flag.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.snackbar.DomSnackBar
import com.eltedor.domashniy.domashniy_compose.components.snackbar.DomSnackBarState
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15

@Composable
fun FavoriteSnackBar(
    state: MutableState<DomSnackBarState>,
    isFavorite: Boolean,
    modifier: Modifier = Modifier
) {
    // State and modifier go to DomSnackBar unchanged; this composable supplies only the row
    // content.
    DomSnackBar(state, modifier) {
        // A true flag picks the filled icon and false the empty one; the content description is
        // null, so the text is the only label read out.
        Icon(
            painter = painterResource(id = if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_favorite_empty),
            contentDescription = null,
            tint = AppTheme.colors.pink100
        )
        // True selects the added message and false the removed one, so the flag passed in must
        // already be the new value.
        Text(
            text = stringResource(
                id = if (isFavorite) R.string.project_screen_added_favorite else R.string.project_screen_remove_favorite
            ),
            color = AppTheme.colors.darkTxt100,
            style = AppTheme.typography.semiBold.size15()
        )
    }
}
