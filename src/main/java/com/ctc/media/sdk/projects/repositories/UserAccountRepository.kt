/*
 * Reads the coin balance by fetching the user account and taking attributes.balance from its data.
 * Nothing is cached, so each call goes to the data source.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.projects.datasources.UserAccountDataSource

interface UserAccountRepository {
    /**
     * The user's balance in coins.
     */
    suspend fun getBalance(): Int
}

class UserAccountsRepositoryImpl(
    private val dataSource: UserAccountDataSource,
) : UserAccountRepository {
    override suspend fun getBalance(): Int = dataSource.getUserAccount().data.attributes.balance
}
