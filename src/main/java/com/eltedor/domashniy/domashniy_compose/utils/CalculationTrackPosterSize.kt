package com.eltedor.domashniy.domashniy_compose.utils

import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType

/**
 * Вычисляет размер постера для горизонтального списка.
 *
 * @param trackViewType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param lastItemVisiblePercent Процент видимости последнего элемента (0.0 - 1.0)
 * @param minimalVisibleItems Минимальное количество видимых элементов (обычно 1.2) lastItemVisiblePercent меняет дробную долю
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [com.eltedor.domashniy.data.common.PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateTrackHorizontalPosterSize(
    trackViewType: TrackViewType,
    lastItemVisiblePercent: Float,
    screenWidth: Int,
    minimalVisibleItems: Int = getTracksMinimalVisibleItems(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {

    /*
    Ширина постера = ширина экрана / количество видимых элементов - общая ширина паддингов
     */
    val itemWidth =
        (screenWidth.toFloat() - (horizontalPadding * minimalVisibleItems) - (edgePadding * 2)) / minimalVisibleItems

    // Ширина постера = (ширина видимой части последнего элемента + общая ширина паддингов) /
    // количество видимых элементов
    val posterWidth = itemWidth -
            (((itemWidth * minimalVisibleItems) +
                    (horizontalPadding * minimalVisibleItems) + // между элементами 8, одна с одной стороны по краям
                    (edgePadding * 2) +
                    (itemWidth * lastItemVisiblePercent)) -
                    screenWidth) / minimalVisibleItems
    // The caller must supply screenWidth because this file has no default for it. On phone widths
    // minimalVisibleItems defaults to 1. For example, 360 wide with 0.2 gives itemWidth 320 and
    // posterWidth 256, leaving 64 for the next poster.
    val posterHeight = posterWidth / trackViewType.aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

/**
 * Вычисляет размер постера для горизонтального списка.
 *
 * @param aspectRatio Соотношение сторон изображения.
 * @param screenWidth Ширина экрана
 * @param lastItemVisiblePercent Процент видимости последнего элемента (0.0 - 1.0)
 * @param minimalVisibleItems Минимальное количество видимых элементов (обычно 1.2) lastItemVisiblePercent меняет дробную долю
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [com.eltedor.domashniy.data.common.PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateHorizontalPosterSize(
    aspectRatio: Float,
    lastItemVisiblePercent: Float,
    screenWidth: Int,
    minimalVisibleItems: Int,
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {

    /*
    Ширина постера = ширина экрана / количество видимых элементов - общая ширина паддингов
     */
    val itemWidth =
        (screenWidth.toFloat() - (horizontalPadding * minimalVisibleItems) - (edgePadding * 2)) / minimalVisibleItems

    // Ширина постера = (ширина видимой части последнего элемента + общая ширина паддингов) /
    // количество видимых элементов
    val posterWidth = itemWidth -
            (((itemWidth * minimalVisibleItems) +
                    (horizontalPadding * minimalVisibleItems) + // между элементами 8, одна с одной стороны по краям
                    (edgePadding * 2) +
                    (itemWidth * lastItemVisiblePercent)) -
                    screenWidth) / minimalVisibleItems
    // This is the same formula as the track variant, but the ratio and item count are passed in. A
    // minimalVisibleItems of 0 makes the float division yield NaN, so both sizes come out as 0 and
    // no exception is thrown.
    val posterHeight = posterWidth / aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

/**
 * Вычисляет размер постера трека без частично видимого последнего элемента.
 *
 * @param trackViewType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param minimalVisibleItems Минимальное количество видимых элементов
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateTrackPosterSize(
    trackViewType: TrackViewType,
    screenWidth: Int,
    minimalVisibleItems: Int = getTracksMinimalVisibleItems(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {

    /*
    Ширина постера = ширина экрана / количество видимых элементов - общая ширина паддингов
     */
    val itemWidth =
        (screenWidth.toFloat() - (horizontalPadding * minimalVisibleItems) - (edgePadding * 2)) / minimalVisibleItems

    // The bracket cancels to zero, so posterWidth equals itemWidth and no space is kept for a
    // partly visible item. For example, 360 wide with 1 item gives 320.
    val posterWidth = itemWidth -
            (((itemWidth * minimalVisibleItems) +
                    (horizontalPadding * minimalVisibleItems) +
                    (edgePadding * 2) -
                    screenWidth) / minimalVisibleItems)
    // Height follows the width-to-height ratio. For example, a ratio of 2 turns a width of 320
    // into a height of 160.
    val posterHeight = posterWidth / trackViewType.aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

/**
 * These give 2, 3, 4 and 5 columns. Only the phone range differs from
 * getTracksMinimalVisibleItems, which gives 1 there.
 */
fun getTracksColumns(widthInDp: Int): Int {
    return when (widthInDp) {
        in 0..599 -> 2 // 2 колонки для маленьких экранов (телефоны вертикальная ориентация)
        in 600..1023 -> 3 // 3 колонки для средних экранов (7 дюймов планшеты)
        in 1024..1193 -> 4 // 4 колонки для больших экранов (7 дюймов планшеты)
        else -> 5 // 5 колонок для больших экранов (10 + дюймов планшеты)
    }
}

/**
 * This supplies the default item count for calculateTrackHorizontalPosterSize and
 * calculateTrackPosterSize. The result is never 0, so the division in both stays defined.
 */
fun getTracksMinimalVisibleItems(widthInDp: Int): Int {
    return when (widthInDp) {
        in 0..599 -> 1 // 1 элемент для маленьких экранов (телефоны вертикальная ориентация)
        in 600..1023 -> 3 // 3 элемента для средних экранов (7 дюймов планшеты)
        in 1024..1193 -> 4 // 4 элемента для больших экранов (7 дюймов планшеты)
        else -> 5 // 5 элементов для больших экранов (10 + дюймов планшеты)
    }
}

/**
 * Вычисляет размер постера для одиночного трека.
 *
 * @param trackViewType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateSingleTrackPosterSize(
    trackViewType: TrackViewType,
    screenWidth: Int,
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {
    // Вычисляем доступную ширину для постера
    // 32dp = по 16dp с каждой стороны
    val posterWidth = screenWidth - (edgePadding * 2)

    // Вычисляем высоту на основе соотношения сторон трека (ширина:высота)
    val posterHeight = posterWidth / trackViewType.aspectRatio

    // Width is plain integer arithmetic, so only the height is truncated. For example, 360 wide
    // gives a width of 328.
    return PosterSize(width = posterWidth, height = posterHeight.toInt())
}

/**
 * Вычисляет размер постера для отображения в сетке.
 *
 * @param trackViewType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param columns Количество колонок.
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateTrackGridPosterSize(
    trackViewType: TrackViewType,
    screenWidth: Int,
    columns: Int = getTracksColumns(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {
    // Вычисляем доступную ширину для постеров
    // 32dp = по 16dp с каждой стороны
    // 8 расстояние между элементами (1 элемента между которыми расстояние общее на 2 элемента)
    val availableWidth = screenWidth.toFloat() - ((columns - 1) * horizontalPadding) - (edgePadding * 2)

    // Вычисляем ширину каждой колонки
    val posterWidth = availableWidth / columns

    // Вычисляем высоту на основе соотношения сторон трека (ширина:высота)
    val posterHeight = posterWidth / trackViewType.aspectRatio

    // For example, 360 wide with the default 2 columns gives (360 - 8 - 32) / 2 = 160 per poster.
    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}
