/*
 * Outcome of an email check: SUCCESS when the response succeeded, otherwise ERROR.
 */
package com.eltedor.domashniy.feature.authorization.domain.state

enum class CheckEmailStatus {
    SUCCESS, ERROR
}
