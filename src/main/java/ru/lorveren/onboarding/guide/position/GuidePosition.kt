package ru.lorveren.onboarding.guide.position

/**
 * Represents position that should be pointed by a finger pointer
 */
sealed class GuidePosition(open val x: Float, open val y: Float) {

    /**
     * This is a position of finger pointer in absolute coordinates
     */
    class Absolute(override val x: Float, override val y: Float, val offsetX: Float = 0f, val offsetY: Float = 0f) :
        GuidePosition(x, y)

    /**
     * This is a position of finger pointer relative to the initial position
     */
    class Relative(override val x: Float, override val y: Float, val offsetX: Float = 0f, val offsetY: Float = 0f) :
        GuidePosition(x, y)
}
