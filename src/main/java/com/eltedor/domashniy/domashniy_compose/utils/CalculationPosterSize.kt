package com.eltedor.domashniy.domashniy_compose.utils

import android.content.res.Resources
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.kotlinutils.extensions.px

/**
 * Вычисляет размер постера для горизонтального списка.
 *
 * @param imageType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param lastItemVisiblePercent Процент видимости последнего элемента (0.0 - 1.0)
 * @param minimalVisibleItems Минимальное количество видимых элементов (обычно 2)
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateHorizontalScrollPosterSize(
    imageType: ImageType,
    screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt(),
    lastItemVisiblePercent: Float = 0.2f,
    minimalVisibleItems: Int = getProjectColumns(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {

    // After minimalVisibleItems posters, their gaps and both edges, the space left over is
    // itemWidth * lastItemVisiblePercent, and the next poster shows in that space. By default
    // minimalVisibleItems comes from getProjectColumns, so a phone width fits 2 posters.
    val aspectRatio = imageType.aspectRatio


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
    // For example, 400 wide with 2 items and 0.2 gives itemWidth (400 - 16 - 32) / 2 = 176 and
    // posterWidth 176 - 17.6 = 158.4, which becomes 158.
    val posterHeight = posterWidth / aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

/**
 * The ranges give 2, 4, 5 and 6 columns. A negative width falls to the else branch and gets 6. The
 * result is never 0.
 */
fun getProjectColumns(
    widthInDp: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt()
): Int {
    return when (widthInDp) {
        in 0..599 -> 2 // 2 колонки для маленьких экранов (телефоны вертикальная ориентация)
        in 600..1023 -> 4 // 4 колонки для средних экранов (7 дюймов планшеты)
        in 1024..1193 -> 5 // 5 колонок для больших экранов (7 дюймов планшеты)
        else -> 6 // 6 колонок для больших экранов (10 + дюймов планшеты)
    }
}

/**
 * These use the same ranges as getProjectColumns but give 3, 6, 7 and 8 columns.
 */
fun getProjectFavoriteColumns(
    widthInDp: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt()
): Int {
    return when (widthInDp) {
        in 0..599 -> 3 // 3 колонки для маленьких экранов (телефоны вертикальная ориентация)
        in 600..1023 -> 6 // 6 колонок для средних экранов (7 дюймов планшеты)
        in 1024..1193 -> 7 // 7 колонок для больших экранов (7 дюймов планшеты)
        else -> 8 // 8 колонок для больших экранов (10 + дюймов планшеты)
    }
}

/**
 * Вычисляет размер постера для отображения в сетке.
 *
 * @param imageType Тип изображения (определяет соотношение сторон).
 * @param screenWidth Ширина экрана
 * @param columns Количество колонок.
 * @param horizontalPadding Горизонтальный паддинг между элементами в dp
 * @param edgePadding Паддинг от краев экрана в dp
 * @return [PosterSize] с вычисленными шириной и высотой в пикселях
 */
fun calculateGridPosterSize(
    imageType: ImageType,
    screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt(),
    columns: Int = getProjectColumns(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {
    // For example, 800 wide with 4 columns gives 800 - 24 - 32 = 744, so each poster is 186.
    val aspectRatio = imageType.aspectRatio

    // Вычисляем доступную ширину для постеров
    // 32dp = по 16dp с каждой стороны
    // 8 расстояние между элементами (1 элемента между которыми расстояние общее на 2 элемента)
    val availableWidth = screenWidth.toFloat() - ((columns - 1) * horizontalPadding) - (edgePadding * 2)

    // Вычисляем ширину каждой колонки
    val posterWidth = availableWidth / columns

    // Вычисляем высоту на основе соотношения сторон изображения (ширина:высота)
    val posterHeight = posterWidth / aspectRatio

    // Truncation toward zero can leave up to a pixel per column unused.
    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}
