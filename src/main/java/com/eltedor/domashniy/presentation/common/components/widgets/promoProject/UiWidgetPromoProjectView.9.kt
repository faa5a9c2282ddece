package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity

// Muted, looping, auto-playing background video.
@Composable
private fun PromoProjectVideo(
    videoUrl: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keyed on videoUrl, so a new URL builds a fresh player instead of swapping the media item on
    // the old one.
    val player = remember(videoUrl) {
        // Zero volume, endless repeat and playWhenReady with prepare() make it start as a silent
        // looping background as soon as it is buffered.
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
        }
    }

    // Keyed on the same player, so a URL change or leaving composition releases the previous
    // instance; without this every rebuilt player would keep its decoder and network resources.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }

    // The factory runs only once per view, so the update block rebinds the view whenever a new
    // player is remembered for a changed URL.
    AndroidView(
        factory = { viewContext ->
            StyledPlayerView(viewContext).apply {
                this.player = player
                useController = false
                // Zoom fills the whole frame and crops the overflow rather than letterboxing.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier,
        update = { view ->
            view.player = player
        }
    )
}

/**
 * Order is fixed: year, country, first genre only, age; blank fields are dropped, so the list may
 * be empty. Example: country "" and genres ["Драма", "Комедия"] give no country entry and only
 * "Драма".
 */
private fun WidgetItemEntity.PromoProjectItemEntity.metadata(): List<String> {
    return buildList {
        addIfNotBlank(year)
        addIfNotBlank(country)
        genres.firstOrNull()?.let { addIfNotBlank(it) }
        addIfNotBlank(age)
    }
}

private fun MutableList<String>.addIfNotBlank(value: String) {
    // Whitespace-only strings count as blank and are skipped too.
    if (!value.isBlank()) add(value)
}

@Preview(name = "Preview: Phone", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneFullPreview() {
    PromoProjectPreview(
        isPhoneLayout = true,
        entity = promoProjectPreviewWidget(),
        isFavorite = true
    )
}

@Preview(name = "Preview: Compact", widthDp = 840, heightDp = 375, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneCompactPreview() {
    PromoProjectPreview(
        isPhoneLayout = true,
        entity = promoProjectPreviewWidget(
            videoUrl = null,
            title = "Успей посмотреть!",
            subtitle = "",
            year = "",
            genres = emptyList(),
            country = "",
            description = "Посмотреть сериал Замуж по расчету 1 сезон 1 серия можно онлайн и бесплатно в",
            buttons = listOf(promoProjectButton(PromoButtonType.VIEW, "Смотреть", "")),
            episodes = promoProjectPreviewEpisodes()
        )
    )
}

@Preview(name = "Preview: Phone No Cards", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneNoCardsPreview() {
    PromoProjectPreview(
        isPhoneLayout = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(promoProjectButton(PromoButtonType.VIEW, "Смотреть", "")),
            episodes = emptyList()
        )
    )
}

@Preview(name = "Preview: Phone Primary + Favorite", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhonePrimaryFavoritePreview() {
    PromoProjectPreview(
        isPhoneLayout = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(promoProjectButton(PromoButtonType.PROMO, "Продолжить", "24 серия")),
            episodes = emptyList()
        ),
        isFavorite = false
    )
}

@Preview(name = "Preview: Phone Favorite Only", widthDp = 393, heightDp = 440, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectPhoneFavoriteOnlyPreview() {
    PromoProjectPreview(
        isPhoneLayout = true,
        entity = promoProjectPreviewWidget(buttons = emptyList(), episodes = emptyList()),
        isFavorite = false
    )
}

@Preview(name = "Preview: Tablet", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFullPreview() {
    PromoProjectPreview(
        isPhoneLayout = false,
        entity = promoProjectPreviewWidget(
            episodes = promoProjectPreviewEpisodes(count = 4)
        ),
        isFavorite = false
    )
}

@Preview(name = "Preview: Tablet Trailer + Favorite", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFavoriteLoadingPreview() {
    PromoProjectPreview(
        isPhoneLayout = false,
        isFavorite = true,
        isFavoriteLoading = true,
        entity = promoProjectPreviewWidget(
            buttons = listOf(
                promoProjectButton(PromoButtonType.VIEW, "Смотреть", "по подписке за 79 ₽/мес"),
                promoProjectButton(PromoButtonType.PROMO, "Трейлер", "")
            ),
            episodes = promoProjectPreviewEpisodes(count = 3)
        )
    )
}

@Preview(name = "Preview: Tablet Favorite Only", widthDp = 938, heightDp = 418, showBackground = true, backgroundColor = 0xFF0B0C10)
@Composable
private fun PromoProjectTabletFavoriteOnlyPreview() {
    PromoProjectPreview(
        isPhoneLayout = false,
        isFavorite = true,
        entity = promoProjectPreviewWidget(buttons = emptyList(), episodes = emptyList())
    )
}
