/*
 * Shows a dimmed full-screen advert overlay with a title, a description, a seconds countdown and a
 * close icon, but only while visible is true. A coroutine started with the overlay counts down
 * from TIMER_DURATION once per second and calls onCloseOverlay at the end; the close icon calls
 * the same callback earlier. The caller owns visibility: the overlay goes away only when the
 * caller passes visible = false.
 */
package com.eltedor.domashniy.stories.project.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.stories.project.R
import kotlinx.coroutines.delay

/**
 * Length of the countdown in seconds and also the first value shown.
 */
private const val TIMER_DURATION = 5

@Composable
fun BoxScope.AdvertOverlay(
	visible: Boolean,
	onCloseOverlay: () -> Unit
) {
	// Remembered outside the visible branch, so the value survives hiding and showing again; the
	// effect below resets it each time.
	val timerValue = remember { mutableIntStateOf(TIMER_DURATION) }

	if (visible) {
		// Keyed on Unit, so recompositions don't restart it; it starts when visible turns true and
		// is cancelled when the branch leaves composition.
		LaunchedEffect(Unit) {
			timerValue.intValue = TIMER_DURATION
			// With 5 ticks the shown value goes 5, 4, 3, 2, 1, 0, and the callback runs on index
			// 4, when the value reaches 0.
			repeat(TIMER_DURATION) {
				delay(1000)
				timerValue.intValue -= 1

				// Close the overlay after the last tick
				if (it == 4) {
					onCloseOverlay.invoke()
				}
			}
		}

		// Focusable and an empty click handler take the taps, so content underneath can't be
		// reached while the overlay shows.
		Box(
			modifier = Modifier
				.fillMaxSize()
				.background(AppTheme.colors.black.copy(alpha = 0.75f))
				.focusable()
				.noRippleClickable { },
			contentAlignment = Alignment.Center
		) {
			Column(
				modifier = Modifier
					.widthIn(max = 363.dp)
					.padding(horizontal = 32.dp),
				verticalArrangement = Arrangement.spacedBy(32.dp),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Row(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.End,
					verticalAlignment = Alignment.CenterVertically
				) {
					Text(
						text = "${timerValue.intValue} сек",
						style = AppTheme.typography.medium.size16,
						color = AppTheme.colors.white.copy(alpha = 0.3f)
					)

					8.HSpacer()

					// Calls the same callback as the timer, so closing early cancels the countdown
					// once the caller hides the overlay.
					Icon(
						painter = painterResource(R.drawable.ic_close),
						contentDescription = null,
						modifier = Modifier.rippleClickable(onCloseOverlay),
						tint = AppTheme.colors.darkTxt70
					)
				}

				Text(
					text = stringResource(R.string.advert_overlay_title),
					style = AppTheme.typography.semiBold.size18,
					color = AppTheme.colors.white
				)

				Text(
					text = stringResource(R.string.advert_overlay_description),
					style = AppTheme.typography.medium.size16,
					color = AppTheme.colors.white,
					textAlign = TextAlign.Center
				)
			}
		}
	}
}

@Composable
@Preview
private fun Preview() {
	PreviewBox {
		AdvertOverlay(visible = true, onCloseOverlay = {})
	}
}
