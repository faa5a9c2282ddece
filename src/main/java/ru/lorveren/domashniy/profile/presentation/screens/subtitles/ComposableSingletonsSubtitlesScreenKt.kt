/*
 * Draws two composables for the subtitles screen: a round 20 dp toggle and a pink back arrow. The
 * toggle keeps no state of its own: it shows the checked value it is given and reports taps
 * through onCheck, so the caller must flip that value for the look to change. The clip to a circle
 * comes before the click modifier, so the ripple and the touch area stay round.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subtitles

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

/**
 * Функция, рисующая кастомный тоггл.
 * checked - Boolean: Включен или выключен
 * onCheck - Function0: Вызывается при клике
 */
val subtitleCheckToggle: @Composable (Boolean, () -> Unit) -> Unit = { checked, onCheck ->
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .rippleClickable { onCheck() }
            .background(
                color = when (checked) {
                    // When checked, the fill is the same pink as the border, so the toggle reads
                    // as a solid pink dot.
                    true -> AppTheme.colors.pink100
                    // When unchecked, the fill is lightTxt100, so only the 2 dp pink ring stays
                    // visible.
                    false -> AppTheme.colors.lightTxt100
                },
                shape = CircleShape,
            )
            .border(
                width = 2.dp,
                color = AppTheme.colors.pink100,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The check mark is drawn only when checked, and it is white on the pink fill.
        if (checked) {
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = null,
                tint = AppTheme.colors.white,
            )
        }
    }
}

/**
 * Иконка "Назад"
 */
val subtitleBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = AppTheme.colors.pink100,
    )
}
