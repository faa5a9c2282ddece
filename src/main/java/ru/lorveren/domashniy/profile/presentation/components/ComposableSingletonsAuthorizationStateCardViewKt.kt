/*
 * Holds one composable lambda that draws the edit drawable; because contentDescription is null,
 * accessibility services treat the image as decorative and announce nothing.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import ru.lorveren.domashniy.feature.profile.R

object ComposableSingletonsAuthorizationStateCardViewKt {

  internal val editIcon = @Composable {
    Image(
        painterResource(id = R.drawable.ic_edit),
        contentDescription = null
    )
  }
}
