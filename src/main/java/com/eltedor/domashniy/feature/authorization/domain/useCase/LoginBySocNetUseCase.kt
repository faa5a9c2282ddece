/*
 * Marker interface with no members, so it declares no operation.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

interface LoginBySocNetUseCase
