package ru.valvoro.tvis.tracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.valvoro.tvis.models.VastError
import ru.valvoro.tvis.network.NetworkManager

/**
 * The error URLs of the adverts unwrapped since the last tracked error; a tracked error calls each
 * of them with its code as [ERRORCODE], once.
 */
object ErrorTracker {
    private const val ERROR_CODE_MACRO = "[ERRORCODE]"
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val errorUrls = LinkedHashSet<String>()

    var userAgent: String = ""
    var forceHttps: Boolean = false

    @Synchronized
    fun addErrorUrls(urls: List<String>) {
        errorUrls += urls
    }

    fun trackError(error: VastError) {
        val urls = synchronized(this) { errorUrls.toList().also { errorUrls.clear() } }
        val userAgent = userAgent
        val forceHttps = forceHttps
        scope.launch {
            urls.forEach { NetworkManager.touch(it.replace(ERROR_CODE_MACRO, error.code.toString()), forceHttps, userAgent) }
        }
    }
}
