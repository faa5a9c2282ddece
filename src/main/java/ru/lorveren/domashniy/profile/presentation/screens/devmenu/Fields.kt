/*
 * Three keys whose ordinals 0 to 2 follow declaration order, SESSION first.
 */
package ru.lorveren.domashniy.profile.presentation.screens.devmenu

enum class Fields {
  SESSION,
  NEXT_REVIEW,
  LAST_REVIEW
}
