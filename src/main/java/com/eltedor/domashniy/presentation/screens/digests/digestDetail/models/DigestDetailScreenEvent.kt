/*
 * Closed set of user actions on the digest detail screen: going back, asking for more details,
 * tapping a project, and setting the title.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail.models

sealed interface DigestDetailScreenEvent{
    data object OnBackPressed: DigestDetailScreenEvent
    data object MoreDetailsClickEvent: DigestDetailScreenEvent
    data class ProjectClick(
        val id: String,
        val projectName: String,
        val position: Int,
    ): DigestDetailScreenEvent
    data class SetTitle(val title: String): DigestDetailScreenEvent
}
