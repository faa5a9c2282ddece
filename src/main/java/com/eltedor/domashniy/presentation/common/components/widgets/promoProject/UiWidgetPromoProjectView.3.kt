package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

// ============================ COMMON MEDIA ============================

// Draws a promo project's media: a loading-colored box holding an image and/or a video,
// with the media variant chosen by the phone flag.
@Composable
private fun PromoProjectMedia(
    entity: WidgetItemEntity.PromoProjectItemEntity,
    isPhone: Boolean,
    loader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    // Phones get the 4:5 variant, everything else the 2:1 tablet one. If that variant is absent,
    // the UNKNOWN entry is used, so null is still possible. Keyed on entity and isPhone, so the
    // lookup reruns only when those change.
    val imageUrl =
        remember(entity, isPhone) {
            entity.mediaItems.getMediaUrl(
                when {
                    isPhone -> WidgetMediaType.PHONE_4_5
                    !isPhone -> WidgetMediaType.TABLET_2_1
                    else -> WidgetMediaType.WEB_2_1
                },
            ) ?: entity.mediaItems.getMediaUrl(WidgetMediaType.UNKNOWN)
        }

    // Same variant choice and UNKNOWN fallback as the image, applied to the video list.
    val videoUrl =
        remember(entity, isPhone) {
            entity.videoItems.getMediaUrl(
                when {
                    isPhone -> WidgetMediaType.PHONE_4_5
                    !isPhone -> WidgetMediaType.TABLET_2_1
                    else -> WidgetMediaType.WEB_2_1
                },
            ) ?: entity.videoItems.getMediaUrl(WidgetMediaType.UNKNOWN)
        }

    // The loading color shows through while the image loads or when neither URL is usable.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .background(AppTheme.colors.loading)
    ) {
        // Null or blank URLs make no request at all.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                imageLoader = loader,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        // Declared after the image, so the video is drawn on top of it.
        if (!videoUrl.isNullOrBlank()) {
            PromoProjectVideo(
                videoUrl,
                modifier = Modifier
                    .fillMaxSize()
            )
        }
    }
}
