/*
 * Holds string keys for feed screen state flags, which the feed guide step files list as required
 * flags, wrap in NOT.of, or set as aftermatch flags.
 */
package com.eltedor.domashniy.onboarding.guide

object FeedScreenFlags {
    const val FEED_CONTENT_DID_APPEARED = "feed_content_did_appeared"
    const val FEED_FULL_VIEW_WAS_SHOWN = "feed_full_view_was_shown"
    const val FEED_HINT_WAS_SHOWN = "feed_hint_was_shown"
    const val FEED_SWIPE_HINT_WAS_SHOW = "feed_swipe_hint_was_shown"
    const val FEED_COLLECTION_VIEW_WAS_SHOWN = "feed_collection_view_was_shown"
}
