package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity.PromoProjectItemEntity
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size24
import com.eltedor.domashniy.domashniy_compose.theme.size26
import com.eltedor.domashniy.presentation.common.components.ellipsizedText.EllipsizedTextWithShowMore

// Promo project info block: tag badge, title, metadata row and preview text.
// With alignStart the block is start-aligned, otherwise it is centered.
@Composable
private fun PromoProjectInfo(
    alignStart: Boolean,
    item: PromoProjectItemEntity,
    onAllClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val horizontalAlignment = if (alignStart) {
        Alignment.Start
    } else {
        Alignment.CenterHorizontally
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {
        // A null or blank tag skips both the badge and its spacer, so the title starts at the top
        // with no gap.
        item.tag?.takeIf { it.isNotBlank() }?.also { name ->
            BadgeView(
                text = name,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        if (item.title.isNotBlank()) {
            // Full width lets textAlign decide where the title sits. Long titles are cut with an
            // ellipsis after two lines.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = item.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = if (alignStart) {
                    TextAlign.Start
                } else {
                    TextAlign.Center
                },
                style = if (alignStart) {
                    AppTheme.typography.semiBold.size24()
                } else {
                    AppTheme.typography.semiBold.size26()
                }
            )
        }
        val info = item.metadata()
        if (info.isNotEmpty()) {
            // Each spacer sits before its block, so a missing block leaves no extra gap. For
            // example, empty metadata adds neither the 16dp gap nor the row.
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = if (alignStart) {
                    Modifier
                } else {
                    // The row wraps its content, so in centered mode the whole metadata row is
                    // centered as one unit. In start mode it follows the column's Start alignment.
                    Modifier.align(Alignment.CenterHorizontally)
                },
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each metadata entry stays on one ellipsized line, with 18dp between entries.
                info.forEach { infoText ->
                    Text(
                        text = infoText,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.medium.size15(
                            AppTheme.colors.darkTxt100.copy(alpha = 0.5f)
                        ).copy(
                            lineHeight = 20.sp,
                        )
                    )
                }
            }
        }
        if (item.previewText.isNotBlank()) {
            Spacer(modifier = Modifier.height(12.dp))
            // The whole preview area calls onAllClick without a ripple, not just the "show more"
            // span.
            EllipsizedTextWithShowMore(
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable(onAllClick),
                text = item.previewText,
                style = AppTheme.typography.medium.size15(
                    AppTheme.colors.darkTxt100
                ).copy(
                    lineHeight = 20.sp,
                ),
                showMoreTextStyle = SpanStyle(
                    fontSize = 15.sp,
                    fontFamily = baseFont,
                    fontWeight = FontWeight.Bold,
                    color = AppTheme.colors.darkTxt80,
                ),
                maxLines = if (alignStart) {
                    // The start-aligned layout shows four preview lines and the centered one shows
                    // three before truncating.
                    4
                } else {
                    3
                },
                textAlign = if (alignStart) {
                    TextAlign.Start
                } else {
                    TextAlign.Center
                },
            )
        }
    }
}
