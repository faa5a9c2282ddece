/*
 * Describes which way a hint opens, as a pair of one horizontal choice (left, center or right) and
 * one vertical choice (up, center or down). The companion holds all nine pairs as named constants.
 * Because this is a data class, a constant is equal to any instance built from the same two
 * values.
 */
package ru.lorveren.onboarding.guide.position

/**
 * Represents the direction in which the hint opens.
 */
data class GrowthDirection(
    val horizontal: GrowthDirection.HorizontalDirection,
    val verticalDirection: GrowthDirection.VerticalDirection,
) {
    enum class HorizontalDirection {
        left, center, right
    }

    enum class VerticalDirection {
        up, center, down
    }

    /**
     * The constant names put the vertical part first, but the constructor takes the horizontal
     * part first.
     */
    companion object {
        val upLeft = GrowthDirection(HorizontalDirection.left, VerticalDirection.up)
        val upCenter = GrowthDirection(HorizontalDirection.center, VerticalDirection.up)
        val upRight = GrowthDirection(HorizontalDirection.right, VerticalDirection.up)

        val centerLeft = GrowthDirection(HorizontalDirection.left, VerticalDirection.center)
        val center = GrowthDirection(HorizontalDirection.center, VerticalDirection.center)
        val centerRight = GrowthDirection(HorizontalDirection.right, VerticalDirection.center)

        val downLeft = GrowthDirection(HorizontalDirection.left, VerticalDirection.down)
        val downCenter = GrowthDirection(HorizontalDirection.center, VerticalDirection.down)
        val downRight = GrowthDirection(HorizontalDirection.right, VerticalDirection.down)
    }
}
