/*
 * Immutable auth screen values. The defaults describe a first start with an empty email, an
 * unchecked agreement, continue disabled and no loading.
 */
package com.eltedor.domashniy.feature.authorization.presentation.auth.models

data class AuthScreenState(
    val isFirstStart:Boolean = true,
    val email: String = "",
    val isAgreementChecked:Boolean=false,
    val isEnabledContinue:Boolean=false,
    val fieldError:Int?=null,
    val loading:Boolean=false,
)
