/*
 * Holds string keys naming the active navigation tab. The feed guide steps require
 * FEED_TAB_ACTIVE.
 */
package com.eltedor.domashniy.onboarding.guide

object NavigationTabFlags {
    const val FEED_TAB_ACTIVE = "feed_tab_active"
    const val CATALOG_TAV_ACTIVE = "catalog_tab_active"
    const val PROFILE_TAB_ACTIVE = "profile_tab_active"
    /**
     * The stored key says main rather than home, so match on the value, not the constant name.
     */
    const val HOME_TAB_ACTIVE = "main_tab_active"
    const val TV_TAB_ACTIVE = "tv_tab_active"
}
