/*
 * Immutable state for the overlay and advert display, with every flag defaulting to false.
 */
package com.eltedor.domashniy.stories.project.presentation

data class StoriesProjectScreenState(
  val showOverlay: Boolean = false,
  val showAdvert: Boolean = false,
  val cancelAdvert: Boolean = false,
  val advertUrl: String = "",
)
