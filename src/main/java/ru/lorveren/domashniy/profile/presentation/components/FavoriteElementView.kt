/*
 * Renders a favorites entry as a ProfileButtonItemView wrapped in BoxShadow, with the favorite
 * label, an empty-favorite icon and a next arrow, and passes taps to the caller.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.eltedor.domashniy.domashniy_compose.components.buttons.ProfileButtonItemView

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun FavoriteElementView(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    BoxShadow {
        // The caller's modifier is applied to the button, not to BoxShadow, and each click goes
        // straight to onClick.
        ProfileButtonItemView(
            text = stringResource(R.string.favorite),
            icon = R.drawable.ic_favorite_empty,
            trailingIcon = R.drawable.ic_arrow_next,
            modifier = Modifier.then(modifier),
            onClick = { onClick() }
        )
    }
}

@Preview
@Composable
private fun Preview() {
    FavoriteElementView(onClick = {})
}
