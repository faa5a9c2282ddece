package com.eltedor.domashniy_analytics.turms

import com.lorveren.turms_client.TurmsClient
import com.lorveren.turms_client.models.DorraraConfiguration
import com.lorveren.turms_client.models.DorraraEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient

/**
 * Класс для работы с Turms SDK
 * При инициализации получает настройки из Riddler и создаёт TurmsClient
 *
 * @param riddlerClient Клиент Riddler для получения настроек Turms
 */
class TurmsHelper(
    private val riddlerClient: RiddlerClient
) {
    /** Настройки Turms из Riddler */
    @Serializable
    private data class TurmsSettings(
        val turms_cache_refresh_interval: Long,
        val turms_base_url: String
    )
    
    /** Настройки Turms (загружаются из Riddler в init()) */
    private var turmsSettings: TurmsSettings? = null
    
    /** Turms клиент (создаётся в init()) */
    private var turmsClient: TurmsClient? = null

    /**
     * Инициализация — загружает настройки из Riddler
     */
    suspend fun init() {
        // Until this completes, both getters return null. Calling it again can replace the client.
        loadTurmsSettings()
    }

    /**
     * Загружает настройки Turms из Riddler
     */
    private suspend fun loadTurmsSettings() {
        val result = riddlerClient.getSettingByKey("turms_configuration", TurmsSettings::class.java)
        // On Failure, the earlier settings and client stay in place.
        when (result) {
            is Result.Success<*> -> {
                @Suppress("UNCHECKED_CAST")
                val settings = result.data as? TurmsSettings ?: return
                turmsSettings = settings
                // Создаём Turms клиент
                turmsClient = runCatching { TurmsClient(settings.turms_base_url) }.getOrNull()
            }
            is Result.Failure -> {
                // Настройки не найдены или ошибка
            }
        }
    }

    /**
     * Получает конфигурацию DorraRa
     * Запрашивает данные у Turms клиента при каждом вызове
     * 
     * @return DorraraConfiguration или null если не удалось
     */
    suspend fun getDorraRaConfig(): DorraraConfiguration? {
        val settings = turmsSettings ?: return null
        return withContext(Dispatchers.IO) {
            val turms = turmsClient ?: return@withContext null
            
            // Values outside the Int range wrap: 4294967297L.toInt() is 1 and 2147483648L.toInt()
            // is -2147483648.
            val result = turms.getDorraRaCounterWatching(
                serviceGroupId = SERVICE_GROUP_ID,
                cacheTimeout = settings.turms_cache_refresh_interval.toInt()
            )
            
            result?.configuration
        }
    }

    /**
     * Получает событие DorraRa
     * Запрашивает данные у Turms клиента при каждом вызове
     * 
     * @return DorraraEvent или null если не удалось
     */
    suspend fun getDorraRaEvent(): DorraraEvent? {
        val settings = turmsSettings ?: return null
        return withContext(Dispatchers.IO) {
            val turms = turmsClient ?: return@withContext null
            
            // This makes its own request, so fetching both config and event costs two requests.
            val result = turms.getDorraRaCounterWatching(
                serviceGroupId = SERVICE_GROUP_ID,
                cacheTimeout = settings.turms_cache_refresh_interval.toInt()
            )
            
            result?.event
        }
    }

    companion object {
        /** ID группы сервисов Turms */
        private const val SERVICE_GROUP_ID = "5"
    }
}
