package com.ctc.media.sdk.subscription.repository

import com.ctc.media.sdk.session.SessionService
import com.ctc.media.sdk.subscription.datasource.SubscriptionDataSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface SubscriptionRepository {
    /**
     * False without a session. A failed request is thrown.
     */
    suspend fun hasActiveSubscription(): Boolean
}

/**
 * Asks the server once per session user and keeps the answer until the user changes.
 */
class CacheableSubscriptionRepository(
    private val dataSource: SubscriptionDataSource,
    private val sessionService: SessionService,
) : SubscriptionRepository {

    private val mutex = Mutex()
    private var cached: Pair<String, Boolean>? = null

    override suspend fun hasActiveSubscription(): Boolean {
        val uid = sessionService.getSession()?.sessionType?.uid ?: return false
        return mutex.withLock {
            cached?.takeIf { it.first == uid }?.second
                ?: dataSource.getSubscriptions().data.any { it.attributes.isActive }
                    .also { cached = uid to it }
        }
    }
}
