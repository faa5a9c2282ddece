package com.eltedor.domashniy.domashniy_compose.utils

import android.content.res.Resources
import com.eltedor.domashniy.data.common.CollectionPosterType
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.kotlinutils.extensions.px

/**
 * Widths below 600 give 1 column, 600..1023 give 2 and anything else gives 3. A negative width
 * falls to the else branch and gets 3. No branch returns 0, so callers that divide by the result
 * always divide by at least 1.
 */
fun getCollectionProjectColumns(
    widthInDp: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt()
): Int {
    return when (widthInDp) {
        in 0..599 -> 1 // 1 колонка для маленьких экранов
        in 600..1023 -> 2 // 2 колонки для средних экранов (7 дюймов планшеты)
        else -> 3 // 3 колонки для больших экранов (10 + дюймов планшеты может быть)
    }
}

/**
 * This matches getCollectionProjectColumns except that the middle range runs to 1193. Widths
 * 1024..1193 therefore get 2 grid columns instead of 3.
 */
fun getCollectionProjectGridColumns(
    widthInDp: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt()
): Int {
    return when (widthInDp) {
        in 0..599 -> 1 // 1 колонка для маленьких экранов
        in 600..1193 -> 2 // 2 колонки для средних экранов (7 дюймов планшеты)
        else -> 3 // 3 колонки для больших экранов (10 + дюймов планшеты может быть)
    }
}

fun calculateCollectionHorizontalPosterSize(
    posterType: CollectionPosterType,
    lastItemVisiblePercent: Float,
    screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt(),
    minimalVisibleItems: Int = getCollectionProjectColumns(screenWidth),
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
    // The padding terms cancel, leaving itemWidth * (1 - lastItemVisiblePercent /
    // minimalVisibleItems). For example, 360 wide with 2 items and 0.2 gives itemWidth 156 and
    // posterWidth 140.4, which is stored as 140.
    val posterHeight = posterWidth / posterType.aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

fun calculateCollectionVerticalPosterSize(
    posterType: CollectionPosterType,
    screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt(),
    minimalVisibleItems: Int = getCollectionProjectColumns(screenWidth),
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
                    (edgePadding * 2) -
                    screenWidth) / minimalVisibleItems)
    // Without the last-item term the bracket is zero up to float rounding, so posterWidth equals
    // itemWidth. For example, 360 wide with 2 items gives 156.
    val posterHeight = posterWidth / posterType.aspectRatio

    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}

/**
 * There are only columns - 1 gaps between posters. For example, 360 wide with 2 columns gives 360
 * - 8 - 32 = 320, so each poster is 160.
 */
fun calculateCollectionGridPosterSize(
    posterType: CollectionPosterType,
    screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels.px.toInt(),
    columns: Int = getCollectionProjectGridColumns(screenWidth),
    horizontalPadding: Int = 8, // Используем 8dp
    edgePadding: Int = 16 // Используем 16dp
): PosterSize {

    // Вычисляем доступную ширину для постеров
    // 32dp = по 16dp с каждой стороны
    // 8 расстояние между элементами (1 элемента между которыми расстояние общее на 2 элемента)
    val availableWidth = screenWidth.toFloat() - ((columns - 1) * horizontalPadding) - (edgePadding * 2)

    // Вычисляем ширину каждой колонки
    val posterWidth = availableWidth / columns

    // Вычисляем высоту на основе соотношения сторон типа постера (ширина:высота)
    val posterHeight = posterWidth / posterType.aspectRatio

    // Width and height are truncated separately, and height is computed from the unrounded width.
    return PosterSize(width = posterWidth.toInt(), height = posterHeight.toInt())
}
