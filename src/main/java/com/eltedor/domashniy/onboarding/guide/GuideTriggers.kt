/*
 * Declares the trigger strings for the guide steps. Each step file passes the same constant to
 * both its Rule and its GuideStep, so changing a value here changes both of them together.
 */
package com.eltedor.domashniy.onboarding.guide

// Home screen
const val FEED_TRIGGER = "feed_trigger"
// Projects screen
const val PROJECT_ALL_EPISODES_TRIGGER = "project_all_episodes_trigger"
const val PROJECT_FAVORITES_TRIGGER = "project_favorites_trigger"
const val PROJECT_LIKES_TRIGGER = "project_likes_trigger"
// Feed screen
const val FEED_SWIPE_TRIGGER = "feed_swipe_trigger"
const val FEED_FULL_VIEW_TRIGGER = "fees_full_view_trigger"
const val FEED_COLLECTION_BUTTON_VIEW_TRIGGER = "feed_collection_button_view_trigger"
