/*
 * Stacks a main slot above a dependent slot and gives both the wider of their widths. The main
 * content is measured first. Its largest size is handed to dependentContent and becomes the
 * dependent minimum width. If a dependent child is wider, the main content is measured again at
 * that width before both are placed.
 */
package com.eltedor.domashniy.presentation.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

@Composable
fun DynamicWidthLayout(
    modifier: Modifier = Modifier,
    mainContent: @Composable () -> Unit,
    dependentContent: @Composable (IntSize) -> Unit
) {
    SubcomposeLayout(modifier) { constraints ->
        var mainPlaceables = subcompose(SlotsEnum.Main, mainContent).map {
            it.measure(constraints)
        }
        // Takes the largest width and the largest height across the main children separately, so
        // children of 100x20 and 80x40 give 100x40.
        var firstSize = mainPlaceables.fold(IntSize.Zero) { currentSize, placeable ->
            IntSize(
                width = max(currentSize.width, placeable.width),
                height = max(currentSize.height, placeable.height)
            )
        }

        val dependentPlaceables = subcompose(SlotsEnum.Dependent) {
            dependentContent(firstSize)
        }.map {
            // Only the width is bounded here: minHeight stays 0 and maxHeight is unbounded, so
            // dependent children ignore the incoming height limit.
            it.measure(
                Constraints(
                    minWidth = firstSize.width,
                    maxWidth = constraints.maxWidth,
                ),
            )
        }
        // dependentContent must emit at least one layout, because first() throws on an empty list.
        var newMinWidth = dependentPlaceables.first().width
        for (placeable in dependentPlaceables)
            if (newMinWidth < placeable.width) newMinWidth = placeable.width
        if (newMinWidth > firstSize.width) {
            // Dependent content is wider: measure the main content again at that width
            mainPlaceables = subcompose(2, mainContent).map {
                it.measure(
                    Constraints(
                        minWidth = newMinWidth,
                        maxWidth = constraints.maxWidth,
                    )
                )

            }
        }

        // For example, a 120x40 main, a widest dependent of 200 and a tallest dependent of 30 give
        // 200x70. The height comes from the first main measurement.
        firstSize = IntSize(
            width = firstSize.width.coerceAtLeast(newMinWidth),
            height = firstSize.height +
                    (dependentPlaceables.first().height
                            .let { firstHeight ->
                                var maxHeight = firstHeight
                                for (placeable in dependentPlaceables) if (maxHeight < placeable.height) {
                                    maxHeight = placeable.height
                                }

                                maxHeight
                            })
        )

        layout(firstSize.width, firstSize.height) {
            mainPlaceables.forEach {
                it.placeRelative(0, 0)
            }
            // Dependent children start at the bottom of the tallest main child. maxOf throws if
            // mainContent emits nothing.
            dependentPlaceables.forEach {
                it.placeRelative(
                    0,
                    mainPlaceables.maxOf { placeable -> placeable.height }
                )
            }

        }
    }
}

enum class SlotsEnum {
    Main,
    Dependent,
}
