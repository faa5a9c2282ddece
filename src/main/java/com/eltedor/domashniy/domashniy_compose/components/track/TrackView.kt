/*
 * Renders a track card in two layouts: a vertical card with the poster above the title,
 * description and an optional expiry line, and a horizontal card with the poster beside the title
 * and expiry line. Both wrap the same TrackImageView, passing ratio, quality and isWatched through
 * under its parameter names text, coins and isPaid. Both send taps on the whole card and on the
 * poster to the same onTrackClick. PosterSize drives the layout: the vertical card caps its width
 * with it, while the horizontal card fixes its row height with it.
 */
package com.eltedor.domashniy.domashniy_compose.components.track

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize

@Composable
fun TrackVerticalView(
	imageUrl: String,
	modifier: Modifier = Modifier,
	ratio: String?,
	progress: Float? = null,
	isWatched: Boolean,
	badge: String?,
	quality: String?,
	title: String,
	description: String,
	posterSize: PosterSize,
	humanActiveTo: String,
	onTrackClick: () -> Unit,
) {
	// The width is capped at posterSize.width dp so the text below never grows wider than the
	// poster. clip comes before rippleClickable so the ripple stays inside the large rounded
	// shape.
	Column(
		modifier = modifier
			.widthIn(max = posterSize.width.dp)
			.clip(AppTheme.shapes.large)
			.rippleClickable { onTrackClick() },
		verticalArrangement = Arrangement.spacedBy(6.dp)
	) {
		
		// The poster also gets onTrackClick as its own onClick, so a tap on the image or on the
		// text reaches the same callback.
		TrackImageView(
			url = imageUrl,
			text = ratio,
			progress = progress,
			badge = badge,
			coins = quality,
			isPaid = isWatched,
			posterSize = posterSize,
			onClick = onTrackClick
		)
		
		Text(
			modifier = Modifier.padding(horizontal = 8.dp),
			text = title,
			style = size14(typography = AppTheme.typography.semiBold, color = AppTheme.colors.darkTxt100),
			overflow = TextOverflow.Ellipsis,
			maxLines = 1
		)
		
		// heightIn(min = 32.dp) keeps room for the description even when it is short or empty, so
		// cards in one row keep their expiry lines aligned. Text beyond two lines is ellipsized.
		Text(
			modifier = Modifier
				.heightIn(min = 32.dp)
				.padding(horizontal = 8.dp),
			text = description,
			style = size14(typography = AppTheme.typography.medium, color = AppTheme.colors.darkTxt80),
			overflow = TextOverflow.Ellipsis,
			maxLines = 2
		)
		
		// An empty humanActiveTo removes the expiry line entirely instead of leaving a blank row.
		if (humanActiveTo.isNotEmpty()) {
			Text(
				modifier = Modifier.padding(horizontal = 8.dp),
				text = humanActiveTo,
				style = size12(typography = AppTheme.typography.medium, color = AppTheme.colors.error),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)
		}
	}
}

@Composable
fun TrackHorizontalView(
	imageUrl: String,
	modifier: Modifier = Modifier,
	ratio: String?,
	progress: Float?,
	isWatched: Boolean,
	badge: String?,
	quality: String?,
	title: String,
	posterSize: PosterSize,
	humanActiveTo: String,
	onTrackClick: () -> Unit,
) {
	// This card has no width cap: the caller's modifier sets its width, and the text column takes
	// whatever is left after the poster and spacer.
	Column(
		modifier = modifier
			.clip(AppTheme.shapes.large)
			.rippleClickable { onTrackClick() }
	) {
		
		// The row height is fixed to posterSize.height dp, for example 60 dp for PosterSize(100,
		// 60), which bounds the text column next to the poster.
		Row(
			modifier = Modifier.height(posterSize.height.dp),
		) {
			TrackImageView(
				url = imageUrl,
				text = ratio,
				progress = progress,
				badge = badge,
				coins = quality,
				isPaid = isWatched,
				posterSize = posterSize,
				onClick = onTrackClick
			)
			
			Spacer(modifier = Modifier.width(16.dp))
			
			// fillMaxSize inside the fixed-height row gives this column exactly the poster's
			// height. spacedBy with CenterVertically centers the title and expiry line together as
			// a group.
			Column(
				modifier = Modifier.fillMaxSize(),
				verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
			) {
				// weight(1f, fill = false) with no maxLines lets the title use only the height
				// left after the unweighted expiry line is measured. It wraps as far as that space
				// allows and ellipsizes the rest.
				Text(
					modifier = Modifier
						.weight(1f, fill = false)
						.padding(horizontal = 8.dp),
					text = title,
					style = size14(
						typography = AppTheme.typography.semiBold,
						color = AppTheme.colors.darkTxt100
					),
					overflow = TextOverflow.Ellipsis,
				)
				
				if (humanActiveTo.isNotEmpty()) {
					Text(
						modifier = Modifier.padding(horizontal = 8.dp),
						text = humanActiveTo,
						style = size12(
							typography = AppTheme.typography.medium,
							color = AppTheme.colors.error
						),
						overflow = TextOverflow.Ellipsis,
						maxLines = 1
					)
				}
			}
		}
	}
}

@Preview
@Composable
private fun TrackVerticalPreview() {
	// One state value feeds every sample, so all previews show the same progress of 0.5.
	val progress = remember { mutableFloatStateOf(0.5f) }
	
	// The row's poster size is computed for a 360-wide screen through the same helper used for
	// real rows, not hard-coded.
	val posterSize = calculateTrackHorizontalPosterSize(
		trackViewType = TrackViewType.Default,
		lastItemVisiblePercent = 0.3F,
		screenWidth = 360,
		minimalVisibleItems = 1
	)
	
	Column(
		modifier = Modifier
			.fillMaxSize()
			.background(AppTheme.colors.white),
		verticalArrangement = Arrangement.spacedBy(20.dp),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		LazyRow(
			contentPadding = PaddingValues(16.dp),
			horizontalArrangement = Arrangement.spacedBy(8.dp),
		) {
			// Four identical cards make the 8 dp spacing and the contentPadding visible in the
			// preview.
			items(4) {
				TrackVerticalView(
					modifier = Modifier,
					imageUrl = "",
					ratio = "40:10",
					isWatched = true,
					quality = "x1.5",
					progress = progress.value,
					title = "1 серия 1 сезона",
					description = "Насух ругает Рейян за утреннюю прогулку и дает ей пропердеться",
					badge = "Новинка",
					humanActiveTo = "Доступен до 31 мая",
					onTrackClick = {},
					posterSize = posterSize
				)
			}
		}
		
		TrackHorizontalView(
			modifier = Modifier.padding(horizontal = 16.dp),
			imageUrl = "",
			ratio = "40:10",
			isWatched = true,
			progress = progress.value,
			quality = "x1.5",
			title = "1 серия 1 сезона",
			badge = "Новинка",
			humanActiveTo = "Доступен до 31 мая",
			onTrackClick = {},
			posterSize = PosterSize(100, 60)
		)
		
		// The two poster samples differ only in modifier: this one adds fillMaxWidth and padding,
		// and the next uses the default, so both sizing cases show side by side.
		TrackImageView(
			modifier = Modifier
				.fillMaxWidth()
				.padding(horizontal = 16.dp),
			url = "",
			text = "40:10",
			isPaid = false,
			progress = progress.value,
			badge = null,
			coins = "x1.5",
			onClick = {},
			posterSize = PosterSize(210, 164)
		)
		
		TrackImageView(
			url = "",
			text = "40:10",
			isPaid = false,
			progress = progress.value,
			badge = null,
			coins = "x1.5",
			onClick = {},
			posterSize = PosterSize(210, 164)
		)
	}
}

@Composable
private fun PrevTablet() {
	
	val progress = remember { mutableFloatStateOf(0.5f) }
	
	// Computes the size for a 1064-wide screen with three visible items and the FirstTrack type.
	// The trailing 0 is passed by position to the parameter after minimalVisibleItems.
	val posterSize = calculateTrackHorizontalPosterSize(
		trackViewType = TrackViewType.FirstTrack,
		lastItemVisiblePercent = 0F,
		screenWidth = 1064,
		minimalVisibleItems = 3,
		0,
	)
	
	TrackImageView(
		modifier = Modifier.padding(horizontal = 16.dp),
		url = "",
		text = "40:10",
		isPaid = false,
		progress = progress.value,
		badge = null,
		coins = "x1.5",
		onClick = {},
		posterSize = posterSize
	)
}
