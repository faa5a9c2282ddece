/*
 * Describes a titled list of related projects for a project page.
 */
package com.eltedor.domashniy.domain.interactors.project

interface ProjectSeeAlso {
    val title: String
    val listOfItems: List<ProjectSeeAlsoItem>
}
