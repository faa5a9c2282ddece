/*
 * Pairs each screen constant with the string held in type; several names differ from their
 * strings.
 */
package com.eltedor.domashniy.data.api.base

enum class ScreenType(val type: String) {
    MAIN("main"),
    LIVE("project"),
    SERIALS("kino"),
    SEARCH("season"),
    PROFILE("video"),
    MOBILE_SEARCH("mobile_search"),
    PROJECT_DETAIL("projects"),
    CATALOG("catalog"),
}
