package com.eltedor.domashniy.feature.authorization.presentation.registration

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The back arrow of the registration app bar, as the other sign-in screens draw it.
 */
@Composable
internal fun BackButtonIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}
