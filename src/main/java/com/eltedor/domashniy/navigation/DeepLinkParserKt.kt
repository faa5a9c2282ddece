/*
 * Names the query parameter from which the deep-link parser reads project, collection and video
 * ids.
 */
@file:JvmName("DeepLinkParserKt")

package com.eltedor.domashniy.navigation

const val DEEP_LINK_ID_KEY = "id"
