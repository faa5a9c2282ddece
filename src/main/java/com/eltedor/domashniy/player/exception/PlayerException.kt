/*
 * Player failure kinds as message-less Throwables, so callers can throw or match them.
 */
package com.eltedor.domashniy.player.exception

sealed class PlayerException : Throwable() {
    class PlayerParamsException : PlayerException()

    class PaidException : PlayerException()

    class ParentalControlException : PlayerException()
}
