/*
 * Wraps the result of an email check as a two-value status plus the server message.
 */
package com.eltedor.domashniy.feature.authorization.domain.state

import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse

data class CheckEmailState(
    val status: CheckEmailStatus,
    val message: String?,
){
    companion object{
        /**
         * Any status other than StatusResponse.Success maps to ERROR, and the message is copied
         * through even when it is null.
         */
        fun mapResponseToCheckEmailState(accountResponse: AccountResponse): CheckEmailState{
            return CheckEmailState(
                if(accountResponse.status == StatusResponse.Success) CheckEmailStatus.SUCCESS
                else CheckEmailStatus.ERROR,
                accountResponse.message
            )
        }
    }
}
