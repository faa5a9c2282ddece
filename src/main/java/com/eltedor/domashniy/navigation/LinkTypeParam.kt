/*
 * Maps each deeplink category to the URI host that selects it. parse checks the entries in
 * declaration order.
 */
package com.eltedor.domashniy.navigation

enum class LinkTypeParam(val host: String) {
    Project("project"),
    Collection("collection"),
    Video("video"),
    Domashniy("mediachannel.example"),
    Main("main"),
    Catalog("catalog"),
    Tv("tv"),
    Stories("stories"),
    Profile("profile"),
}
