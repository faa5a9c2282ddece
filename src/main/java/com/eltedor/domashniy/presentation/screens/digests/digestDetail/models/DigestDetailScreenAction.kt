/*
 * Digest detail actions: leave the screen, or open a project by id.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail.models

sealed interface DigestDetailScreenAction {
    data object OnBack : DigestDetailScreenAction
    data class NavigateToProject(val id: String) : DigestDetailScreenAction
}
