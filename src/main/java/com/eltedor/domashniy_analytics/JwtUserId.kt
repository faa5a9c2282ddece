/*
 * Extracts a JWT's subject; blank input, decode failures and blank subjects all yield null.
 */
package com.eltedor.domashniy_analytics

import com.auth0.android.jwt.JWT

internal fun userIdFromJwt(token: String?): String? {
    if (token.isNullOrBlank()) return null
    return runCatching { JWT(token).subject }.getOrNull().takeIf { !it.isNullOrBlank() }
}
