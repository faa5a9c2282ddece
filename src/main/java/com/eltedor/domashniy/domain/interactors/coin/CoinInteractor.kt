/*
 * Sends project views to the coin repository from a repeating CoroutineTimer. init must run first:
 * it stores the project id and creates one timer with a 30000 ms delay value, whose tick launches
 * registerView in the owner's lifecycle scope. registerStartedViewed sends one extra view once
 * that timer reports running. The timer control methods do nothing until init has created the
 * timer.
 */
package com.eltedor.domashniy.domain.interactors.coin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.eltedor.domashniy.data.repository.coin.CoinRepository
import com.eltedor.domashniy.utils.CoroutineTimer
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CoinInteractor(private val coinRepository: CoinRepository) {

    companion object {
        private const val COIN_TIMER_DURATION_TICK: Long = 30000L // 30 sec
    }

    /**
     * Delegates.notNull throws IllegalStateException if read before init assigns it, so every
     * registerView call depends on init running first.
     */
    private var projectId : String by Delegates.notNull()

    private suspend fun registerViewed() = coinRepository.registerView(projectId = projectId)

    private var coinCoroutineTimer: CoroutineTimer? = null

    /**
     * Отправляет запрос на добавление просмотров проекту
     * @param [lifecycleOwner] - `LifecycleOwner`
     */
    fun registerStartedViewed(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            delay(500)
            while (true) {
                // The loop keeps polling until init has created the timer and start has set it
                // running, then sends exactly one view.
                if (coinCoroutineTimer != null && coinCoroutineTimer!!.isRunning) {
                    val startedViewedJob = launch { coinRepository.registerView(projectId = projectId) }
                    startedViewedJob.join()
                    // The join comes first because cancelling here would also cancel the child
                    // request still in flight; only this launched job is cancelled, not
                    // lifecycleScope.
                    this.cancel()
                    break
                }
            }
        }
    }

    /**
     * Функция инициализации таймера для добавления коина
     * @param [projectId] - `String`
     * @param [lifecycleOwner] - `LifecycleOwner`
     */
    fun init(projectId: String, lifecycleOwner: LifecycleOwner) {
        this.projectId = projectId
        // A repeated init keeps the existing timer and its first lifecycleOwner and only replaces
        // projectId, which later ticks read.
        if (coinCoroutineTimer == null) {
            coinCoroutineTimer = CoroutineTimer(delayValue = COIN_TIMER_DURATION_TICK, lifecycleOwner = lifecycleOwner) { interval ->
                lifecycleOwner.lifecycleScope.launch { registerViewed() }
            }
        }
    }

    /** Стартует таймер добавления коина */
    fun startTimer() { coinCoroutineTimer?.start() }

    /** Останавливает таймер добавления коина */
    fun stopTimer() { coinCoroutineTimer?.stop() }

    /** Ставит на паузу таймер добавления коина */
    fun pauseTimer() { coinCoroutineTimer?.pause() }

    /** Возобновляет работу таймера добавления коина */
    fun restartTimer() { coinCoroutineTimer?.restart() }

    /** Освобождает таймер добавления коина */
    fun releaseTimer() { coinCoroutineTimer = null }
}
