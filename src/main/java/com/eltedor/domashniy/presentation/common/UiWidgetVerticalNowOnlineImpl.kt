package com.eltedor.domashniy.presentation.common

import androidx.compose.runtime.Composable
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledVerticalItem
import com.eltedor.domashniy.presentation.common.data.UiImages
import com.eltedor.domashniy.utils.DateTimeUtils

/**
 * UI-модель плитки с программой прямого эфира (сейчас онлайн).
 *
 * По нажатию выполняется переход на экран живого просмотра.
 *
 * Поля:
 * - [id] — уникальный идентификатор.
 * - [images] — модель изображений для плитки.
 * - [title] — заголовок эфира.
 * - [subTitle] — дополнительный текст (описание передачи).
 * - [timeStart] — время начала передачи.
 */
data class UiWidgetVerticalNowOnlineImpl(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    val subTitle: String?,
    val timeStart: Long
) : BaseWidgetImageTitledVerticalItem() {

    /**
     * Реализация UI-компонента плитки (стандартный вариант).
     *
     * Проверяет, идёт ли эфир в данный момент (по времени),
     * форматирует время начала и передаёт данные в [NowOnlineItemView].
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(isPhone: Boolean, onClickItem: OnClickItem, viewModel: BaseViewModel) {
        // The clock is read once per composition, so the online state only changes when this
        // composable recomposes; timeStart must share the units of currentTimeLong because the two
        // are compared directly.
        val timeNow = DateTimeUtils.currentTimeLong
        // A start time equal to the current time already counts as online. A null title or
        // subtitle is shown as an empty string.
        NowOnlineItemView(
            isCompact = isPhone,
            timeStart = DateTimeUtils.timeToString(timeStart),
            isLive = timeStart <= timeNow,
            title = title ?: "",
            subTitle = subTitle ?: "",
            onClick = { onClickItem.onItemClick(NavigationItem.NavigateToLiveBottomItem) }
        )
    }

    /**
     * Реализация UI-компонента плитки (вариант для планшетов).
     *
     * Совпадает с [ApplyWidgetDefaultItemCompose].
     */
    @Composable
    override fun ApplyWidgetTabletItemCompose(isPhone: Boolean, onClickItem: OnClickItem, viewModel: BaseViewModel) {
        // Same clock rule as the default variant: read once per composition.
        val timeNow = DateTimeUtils.currentTimeLong
        // isPhone is passed through as received, so the tablet variant does not force the tablet
        // layout.
        NowOnlineItemView(
            isCompact = isPhone,
            timeStart = DateTimeUtils.timeToString(timeStart),
            isLive = timeStart <= timeNow,
            title = title ?: "",
            subTitle = subTitle ?: "",
            onClick = { onClickItem.onItemClick(NavigationItem.NavigateToLiveBottomItem) }
        )
    }
}
