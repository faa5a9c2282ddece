/*
 * Computes the height, shape, media width and content placement of an announcement banner from its
 * type, content position and device form. from resolves UNKNOWN to SMALL, picks a private
 * LayoutConfig by phone, orientation and type, then merges it with the shared 16dp corner shape
 * and the alignments derived from the X and Y content positions. BannerLayout is an immutable
 * value, so callers can recompute it whenever orientation or device class changes.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.bannerAnnounce

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceType
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionX
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionY

internal data class BannerLayout(
    val type: BannerAnnounceType,
    val height: Dp,
    val shape: RoundedCornerShape,
    val mediaWidthFraction: Float,
    val contentAlignment: Alignment.Horizontal,
    val containerAlignment: Alignment,
    val contentPadding: PaddingValues,
    val contentWidthFraction: Float,
) {
    companion object {
        /**
         * Every layout produced by from shares this one 16dp shape.
         */
        private val cornerRadius = RoundedCornerShape(16.dp)

        fun from(
            type: BannerAnnounceType,
            contentPositionX: BannerContentPositionX,
            contentPositionY: BannerContentPositionY,
            isPhone: Boolean,
            isLandscape: Boolean,
        ): BannerLayout {
            // Unrecognised types fall back to the small layout, so getLayoutConfig never sees
            // UNKNOWN.
            val resolvedType = if (type == BannerAnnounceType.UNKNOWN) {
                BannerAnnounceType.SMALL
            } else {
                type
            }
            val config = getLayoutConfig(resolvedType, isPhone, isLandscape)

            return BannerLayout(
                type = resolvedType,
                height = config.height,
                shape = cornerRadius,
                mediaWidthFraction = config.mediaWidthFraction,
                contentAlignment = getContentAlignment(contentPositionX),
                containerAlignment = getContainerAlignmentFromBannerPosition(
                    bannerPositionX = contentPositionX,
                    bannerPositionY = contentPositionY,
                ),
                contentPadding = config.contentPadding,
                contentWidthFraction = config.contentWidthFraction,
            )
        }

        /**
         * Branch order matters: the phone SMALL case must come before the generic phone case, and
         * the landscape tablet SMALL case must come before the portrait one, because the later
         * conditions would also match. For example, a phone MIDDLE banner skips the first three
         * branches and gets 300dp with full-width media.
         */
        private fun getLayoutConfig(
            resolvedType: BannerAnnounceType,
            isPhone: Boolean,
            isLandscape: Boolean,
        ): LayoutConfig {
            return when {
                isPhone && resolvedType == BannerAnnounceType.SMALL -> {
                    LayoutConfig(
                        height = 130.dp,
                        mediaWidthFraction = 0.42f,
                        contentPadding = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 22.dp),
                        contentWidthFraction = 0.74f,
                    )
                }

                // A non-phone landscape SMALL banner is 162dp tall, 42dp taller than the portrait
                // one below.
                !isPhone && isLandscape && resolvedType == BannerAnnounceType.SMALL -> {
                    LayoutConfig(
                        height = 162.dp,
                        mediaWidthFraction = 0.36f,
                        contentPadding = PaddingValues(20.dp),
                        contentWidthFraction = 0.75f,
                    )
                }

                !isPhone && resolvedType == BannerAnnounceType.SMALL -> {
                    LayoutConfig(
                        height = 120.dp,
                        mediaWidthFraction = 0.36f,
                        contentPadding = PaddingValues(20.dp),
                        contentWidthFraction = 0.75f,
                    )
                }

                // Any non-SMALL type on a phone gets this one config regardless of orientation.
                isPhone -> {
                    LayoutConfig(
                        height = 300.dp,
                        mediaWidthFraction = 1.0f,
                        contentPadding = PaddingValues(16.dp),
                        contentWidthFraction = 0.82f,
                    )
                }

                else -> {
                    // Reached only for non-phone, non-SMALL types; a landscape LARGE banner gets
                    // 337dp, a portrait one 250dp, and any type other than MIDDLE or LARGE gets
                    // 250dp.
                    val height = when (resolvedType) {
                        BannerAnnounceType.MIDDLE -> if (isLandscape) 270.dp else 200.dp
                        BannerAnnounceType.LARGE -> if (isLandscape) 337.dp else 250.dp
                        else -> 250.dp
                    }
                    LayoutConfig(
                        height = height,
                        mediaWidthFraction = 1.0f,
                        contentPadding = PaddingValues(horizontal = 40.dp, vertical = 24.dp),
                        contentWidthFraction = 0.46f,
                    )
                }
            }
        }

        /**
         * Per-case sizing values that from copies into BannerLayout alongside the shape and
         * alignments.
         */
        private data class LayoutConfig(
            val height: Dp,
            val mediaWidthFraction: Float,
            val contentPadding: PaddingValues,
            val contentWidthFraction: Float,
        )
    }
}
