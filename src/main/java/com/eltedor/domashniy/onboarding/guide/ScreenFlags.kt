/*
 * Holds keys in a screen:name form naming the current screen, which the rules require or negate to
 * tie a hint to one screen.
 */
package com.eltedor.domashniy.onboarding.guide

object ScreenFlags {
    const val HOME_SCREEN_FLAG = "screen:main"
    const val PROJECT_SCREEN_FLAG = "screen:project"
    const val FEED_SCREEN_FLAG = "screen:feed"
}
