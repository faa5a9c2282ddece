package com.lorveren.turms_client

import com.lorveren.turms_client.exceptions.HostIsMissingException
import com.lorveren.turms_client.models.DorraraCounterWatching
import com.lorveren.turms_client.network.Network

/**
 * Turms - нужен для получения конфигурации счётчиков Медиаскоп
 * @property host String наименование хоста
 * @property config DorraraCounterWatching? объект конфигурации
 * @property oldTime Long время последнего запроса к серверу
 * @constructor через аргумент host
 */
class TurmsClient @Throws(HostIsMissingException::class) constructor(private val host: String) {
    private var config: DorraraCounterWatching? = null
    private var oldTime: Long = 0
    private val network by lazy { Network() }

    init {
        // A host of only whitespace is rejected too.
        if (host.isBlank())
            throw HostIsMissingException()
    }

    /**
     * @param serviceGroupId String идентификатор группы сервиса
     * @param cacheTimeout Int таймаут кэша ответов в секундах
     */
    fun getDorraRaCounterWatching(
        serviceGroupId: String,
        cacheTimeout: Int = 60
    ): DorraraCounterWatching? {
        // oldTime starts at 0, so the first call always fetches; the default 60 s gives a 60 000
        // ms window, computed in Long.
        if (System.currentTimeMillis() - oldTime >= cacheTimeout * 1000L) {
            // This is set before the request, so a null result is also kept until the timeout
            // passes.
            oldTime = System.currentTimeMillis()
            config = network.get(
                host,
                serviceGroupId
            )?.dorrara_counter_watching
        }
        return config
    }

    companion object {
        /**
         * hostURL для тестовых беков
         */
        const val TEST_HOST = "http://test-host.example"

        /**
         * hostURL для препрод-окружения
         */
        const val PREPROD_TEST_HOST = "http://preprod-host.example"
    }

}
