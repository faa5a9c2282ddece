/*
 * Shows a modal bottom sheet with two full-width rows for a continue-watching item: one opens
 * information about the project, the other removes it from the list. Each row calls its own action
 * callback and then onDismissRequest, so the caller does not need to close the sheet itself after
 * either choice. isCompact only changes the rows' horizontal padding, 16dp when true and 20dp
 * otherwise.
 */
package com.eltedor.domashniy.presentation.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

@Composable
fun ContinueWatchingBottomSheet(
	onDismissRequest: () -> Unit,
	isCompact: Boolean,
	onAboutProjectClick: () -> Unit,
	onHideTrackClick: () -> Unit,
) {
	// The content window insets are zero, so the sheet adds no system-bar padding to its content;
	// all spacing comes from the row padding and the spacers.
	ModalBottomSheet(
		onDismissRequest = onDismissRequest,
		modifier = Modifier.padding(vertical = 20.dp),
		sheetMaxWidth = 640.dp,
		shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
		contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
	) {
		// Padding is applied before clip and rippleClickable, so the ripple and the tap area stay
		// inside the padded, rounded region rather than reaching the sheet edges.
		Row(
			modifier = Modifier
				.padding(horizontal = if (isCompact) 16.dp else 20.dp)
				.height(40.dp)
				.fillMaxWidth()
				.clip(AppTheme.shapes.medium)
				.rippleClickable {
					// The action runs before the dismiss, so the callback fires even though the
					// sheet is closing.
					onAboutProjectClick.invoke()
					onDismissRequest.invoke()
				},
			horizontalArrangement = Arrangement.spacedBy(16.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// The icon has a null contentDescription because the Text next to it already labels
			// the row.
			Icon(
				imageVector = Icons.Outlined.Info,
				contentDescription = null,
				tint = AppTheme.colors.darkTxt80
			)
			Text(
				text = stringResource(R.string.about_project),
				style = AppTheme.typography.semiBold.size16()
			)
		}
		
		Spacer(modifier = Modifier.height(4.dp))
		
		Row(
			modifier = Modifier
				.padding(horizontal = if (isCompact) 16.dp else 20.dp)
				.height(40.dp)
				.fillMaxWidth()
				.clip(AppTheme.shapes.medium)
				.rippleClickable {
					onHideTrackClick.invoke()
					onDismissRequest.invoke()
				},
			horizontalArrangement = Arrangement.spacedBy(16.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			Icon(
				imageVector = Icons.Rounded.Close,
				contentDescription = null,
				tint = AppTheme.colors.darkTxt80
			)
			Text(
				text = stringResource(R.string.delete_from_list),
				style = AppTheme.typography.semiBold.size16()
			)
		}
		
		// This tall trailing spacer leaves empty room below the last row, since the zero insets
		// add none.
		Spacer(modifier = Modifier.height(60.dp))
	}
	
}

@Preview
@Composable
private fun Preview() {
	// Uses no-op callbacks and the compact 16dp padding.
	ContinueWatchingBottomSheet(
		onDismissRequest = {},
		isCompact = true,
		onAboutProjectClick = {},
		onHideTrackClick = {},
	)
	
}
