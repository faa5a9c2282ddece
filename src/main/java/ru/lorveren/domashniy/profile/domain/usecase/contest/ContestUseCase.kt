/*
 * Declares contest operations; the failure, active and not-active callbacks default to no-ops.
 */
package ru.lorveren.domashniy.profile.domain.usecase.contest

interface ContestUseCase {
    fun getUrlContest(onSuccess: (String) -> Unit, onFailure: () -> Unit = {})
    fun refreshData()
    fun whenContest(onActive: () -> Unit = {}, onNotActive: () -> Unit = {}): Boolean
}
