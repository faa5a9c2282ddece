/*
 * Renders the "now online" widget as a two-titled row whose right-hand title, taken from a string
 * resource, calls onTvProgramClick when tapped. Every item is cast to NowOnlineItemEntity, so a
 * widget holding any other item type throws a ClassCastException. An item is shown as live once
 * its start time is at or before DateTimeUtils.currentTimeLong.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.nowOnline

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.presentation.common.NowOnlineItemView
import com.eltedor.domashniy.presentation.common.components.UiTwoTitledRow
import com.eltedor.domashniy.utils.DateTimeUtils

/**
 * isCompact does two jobs: it is the row's enabled flag and it sets the layout of each item view.
 */
@Composable
fun UiWidgetNowOnline(
    widgetEntity: WidgetEntity,
    isCompact: Boolean,
    onTvProgramClick: () -> Unit,
    onLiveClick: (WidgetItemEntity.NowOnlineItemEntity) -> Unit
) {
    // Tapping an item passes that item's entity to onLiveClick. The index given to contentItem
    // goes unused.
    UiTwoTitledRow(
        widgetEntity = widgetEntity,
        rightTitle = stringResource(R.string.tv_program_title_program),
        enabled = isCompact,
        contentItem = { item, index ->
            val model = item as WidgetItemEntity.NowOnlineItemEntity
            val isLive = model.timeStart <= DateTimeUtils.currentTimeLong
            NowOnlineItemView(
                isCompact = isCompact,
                timeStart = DateTimeUtils.timeToString(model.timeStart),
                isLive = isLive,
                title = model.title,
                subTitle = model.subTitle,
                onClick = { onLiveClick.invoke(model) }
            )
        },
        onRightTitleClick = onTvProgramClick
    )
}
