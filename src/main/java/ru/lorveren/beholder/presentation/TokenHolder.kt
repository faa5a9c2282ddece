/*
 * Exposes a single read-only string token to callers.
 */
package ru.lorveren.beholder.presentation

interface TokenHolder {

    val token: String
}
