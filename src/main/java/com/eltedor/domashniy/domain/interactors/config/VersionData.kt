/*
 * Carries a single expiredVersion string as the result type of ConfigInteractor.
 */
package com.eltedor.domashniy.domain.interactors.config

interface VersionData {
    val expiredVersion: String
}
