package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.page.ContentType

/**
 * Модельный виджет «Продолжить просмотр» (общий для stories и grid).
 *
 * @property title Заголовок ленты.
 * @property widgetUrl URL виджета.
 * @property priority Приоритет сортировки.
 * @property commonContentTypes Список типов контента виджета.
 * @property storiesItems Элементы секции stories (может быть пустым).
 * @property domashniyItems Доменные элементы для grid.
 * @property gridType Тип grid-контента из `commonContentTypes`
 *   (`CONTINUE_WATCHING_AUTH` или `CONTINUE_WATCHING_NO_AUTH`), иначе `UNKNOWN`.
 * @property variant Вариант рендера.
 */
class ContinueWatchingCommonWidgetEntity(
    override val title: String,
    override val priority: Double,
    override val widgetUrl: String,
    val commonContentTypes: List<ContentType>,
    val storiesItems: List<WidgetItemEntity.StoriesViewedItemEntity>,
    val domashniyItems: List<WidgetItemEntity.ContinueWatchingItemEntity>,
    val gridType: ContentType = commonContentTypes.firstOrNull {
        /**
         * The first AUTH or NO_AUTH in list order wins. For example, [STORIES_CONTINUE_WATCHING,
         * CONTINUE_WATCHING_NO_AUTH] gives NO_AUTH, and a list with neither gives UNKNOWN.
         */
        it == ContentType.CONTINUE_WATCHING_AUTH ||
            it == ContentType.CONTINUE_WATCHING_NO_AUTH
    } ?: ContentType.UNKNOWN,
    val variant: ContinueWatchingVariant =
        ContinueWatchingVariant.fromContentTypes(commonContentTypes),
) : WidgetEntity(
    title,
    ContentType.COMMON_CONTINUE_WATCHING,
    widgetUrl,
    null,
    priority,
    emptyList(),
) {
    // Hand-written because this is not a data class. gridType and variant default to the current
    // values and are not recomputed, so passing only new commonContentTypes leaves them matching
    // the old list.
    fun copy(
        title: String = this.title,
        priority: Double = this.priority,
        widgetUrl: String = this.widgetUrl,
        commonContentTypes: List<ContentType> = this.commonContentTypes,
        storiesItems: List<WidgetItemEntity.StoriesViewedItemEntity> = this.storiesItems,
        domashniyItems: List<WidgetItemEntity.ContinueWatchingItemEntity> = this.domashniyItems,
        gridType: ContentType = this.gridType,
        variant: ContinueWatchingVariant = this.variant,
    ): ContinueWatchingCommonWidgetEntity = ContinueWatchingCommonWidgetEntity(
        title,
        priority,
        widgetUrl,
        commonContentTypes,
        storiesItems,
        domashniyItems,
        gridType,
        variant,
    )
}
