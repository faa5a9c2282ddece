/*
 * Holds string keys for project screen state. The three project hint steps chain through the keys
 * ending in HINT_WAS_SHOWN. Each of their rules requires PROJECT_OVERLAY_VISIBLE and wraps
 * PROJECT_EPISODES_SCREEN_APPEAR and PROJECT_ADVERT_IS_SHOWN in NOT.of.
 */
package com.eltedor.domashniy.onboarding.guide

object ProjectsFlags {
    const val PROJECT_ADVERT_IS_SHOWN = "project_advert_is_shown"
    const val PROJECT_EPISODES_SCREEN_APPEAR = "project_episodes_screen_appear"
    const val PROJECT_FAVORITES_HINT_WAS_SHOWN = "project_favorites_hint_was_shown"
    const val PROJECT_ALL_EPISODES_HINT_WAS_SHOWN = "project_all_episodes_hint_was_shown"
    const val PROJECT_LIKES_HINT_WAS_SHOWN = "project_likes_hint_was_shown"
    const val PROJECT_CONTENT_DID_APPEAR = "project_content_did_appear"
    /**
     * These two keys use a colon form like the ScreenFlags values, not snake_case. Only
     * overlay:visible is required by the step rules.
     */
    const val PROJECT_OVERLAY_GONE = "overlay:gone"
    const val PROJECT_OVERLAY_VISIBLE = "overlay:visible"
}
