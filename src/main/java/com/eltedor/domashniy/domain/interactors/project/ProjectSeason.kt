/*
 * Describes one season entry by its identifier and display title.
 */
package com.eltedor.domashniy.domain.interactors.project

interface ProjectSeason {
    val seasonId: String
    val title: String
}
