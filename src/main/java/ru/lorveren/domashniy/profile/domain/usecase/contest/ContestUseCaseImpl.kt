/*
 * Caches two facts from one remote contest setting: the event URL and whether the current time
 * falls inside the event window. refreshData starts background coroutines on the IO dispatcher,
 * each fetching the same setting key separately and writing only its own field. getUrlContest and
 * whenContest read just those cached fields and never wait for a load, so until the first fetch
 * completes they report no URL and no active contest.
 */
package ru.lorveren.domashniy.profile.domain.usecase.contest

import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.utils.DateTimeUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.lorveren.domashniy.profile.domain.contest.ContestRiddlerData
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient
import kotlin.coroutines.CoroutineContext

class ContestUseCaseImpl(
    private val riddlerClient: RiddlerClient
) : ContestUseCase, CoroutineScope {

    /**
     * Written from IO worker threads and read from callers' threads; volatile makes a finished
     * write visible to later reads.
     */
    @Volatile
    private var contestUrl: String? = null
    private var isActiveContest: Boolean = false

    /**
     * SupervisorJob keeps one failing load from cancelling the other load or the scope itself.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    private fun loadData() {
        launch {
            awaitAll(async { loadUrlContest() }, async { loadActiveContest() })
        }
    }

    private fun loadUrlContest() {
        launch {
            val result: CoroutineResult<Result<ContestRiddlerData>> = try {
                CoroutineResult.Success(
                    withContext(Dispatchers.IO) {
                        riddlerClient.getSettingByKey("eventConfig.deshky", ContestRiddlerData::class.java)
                    }
                )
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets a cancelled scope stop this coroutine instead of
                // recording the cancellation as a Failure.
                throw e
            } catch (e: Throwable) {
                CoroutineResult.Failure(e)
            }
            // A thrown error leaves the previous URL in place, while a Result.Failure clears it to
            // null.
            if (result is CoroutineResult.Success) {
                contestUrl = when (val value = result.value) {
                    is Result.Failure -> null
                    is Result.Success -> value.data?.event_info_url
                }
            }
        }
    }

    private fun loadActiveContest() {
        launch {
            val result: CoroutineResult<Result<ContestRiddlerData>> = try {
                CoroutineResult.Success(
                    withContext(Dispatchers.IO) {
                        riddlerClient.getSettingByKey("eventConfig.deshky", ContestRiddlerData::class.java)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                CoroutineResult.Failure(e)
            }
            if (result is CoroutineResult.Success) {
                when (val value = result.value) {
                    is Result.Failure -> isActiveContest = false
                    is Result.Success -> {
                        val current = DateTimeUtils.currentTimeLong

                        val eventStart = value.data?.event_start
                        val eventEnd = value.data?.event_end

                        // Active only while the current time lies within the event window
                        isActiveContest = if (eventStart != null && eventEnd != null) {
                            // Both ends are inclusive: with start 100 and end 200, a current time
                            // of 100 or 200 is active, but 99 or 201 is not.
                            !(eventStart > current || current > eventEnd)
                        } else {
                            false
                        }
                    }
                }
            }
        }
    }

    override fun refreshData() {
        loadData()
    }

    override fun getUrlContest(onSuccess: (url: String) -> Unit, onFailure: () -> Unit) {
        val url = contestUrl
        // Null, empty and whitespace-only URLs all go to onFailure.
        if (url.isNullOrBlank().not()) {
            onSuccess(url!!)
        } else {
            onFailure()
        }
    }

    /**
     * Runs exactly one of the two callbacks, chosen by the cached flag, and also returns that
     * flag.
     */
    override fun whenContest(onActive: () -> Unit, onNotActive: () -> Unit): Boolean {
        if (isActiveContest) {
            onActive()
        } else {
            onNotActive()
        }

        return isActiveContest
    }
}
