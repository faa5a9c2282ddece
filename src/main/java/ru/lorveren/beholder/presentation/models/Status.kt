/*
 * Two-valued authorization state: authorized or not authorized.
 */
package ru.lorveren.beholder.presentation.models

enum class Status {
    AUTHORIZED, NOTAUTHORIZED
}
