/*
 * A sealed IOException family for two email-check outcomes, letting callers match both
 * exhaustively.
 */
package com.eltedor.domashniy.feature.authorization.domain.exception

import java.io.IOException

sealed class CheckEmailException(message: String): IOException(message) {
    class EmailAlreadyExist(message: String): CheckEmailException(message)
    class EmailNotFound(message: String): CheckEmailException(message)
}
