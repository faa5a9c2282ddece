package ru.welsavia.channelone.tv1player.tracker

import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker

/**
 * Статистика и аналитика
 */
public interface StatisticTrackerManager {
    /**
     * Инициализация трекера
     */
    public fun initialize(playerConfiguration: PlayerConfiguration, userFrequencyManager: UserFrequencyManager?)

    /**
     * Освобождение трекера
     */
    public fun clearTracker()

    /**
     * Переключение на фуллскрин
     */
    public fun setIsFullscreen(isFullscreen: Boolean)

    /**
     * Переключение на пип мод
     */
    public fun setPipMode(isPip: Boolean)

    /**
     * Установка url конфигурации сдк плеера
     */
    public fun setSdkConfigUrl(sdkConfigUrl: String)

    /**
     * Установка epg id
     */
    public fun setEpgId(epgId: String)

    /**
     * Установка провайдера epg
     */
    public fun setEpgProvider(epgProvider: EpgProvider?)

    /**
     * Установка параметров пути потока
     */
    public fun setStreamPathParams(params: String?)

    /**
     * Установка google ad id
     */
    public fun setGoogleAdId(googleAdId: String?)

    /**
     * Включить/выключить субтитры
     */
    public fun setSubtitlesEnabled(isEnabled: Boolean)

    /**
     * Установка режима контента
     */
    public fun setContentMode(mode: String)

    /**
     * Установка ruid
     */
    public fun setRuid(ruid: String?)

    /**
     * Установка длительности запроса drm в миллисекундах
     */
    public fun setDrmRequestMsec(durationMs: Long)

    /**
     * Установка признака активного белого списка
     */
    public fun setIsWhiteListActive(value: Int)

    /**
     * Замена данных трекинга данными из Orbit
     */
    public fun replaceDataFromOrbit(orbitTrackingData: OrbitTrackingData)

    /**
     * Обрабатываем ошибку основного контента
     */
    public fun mainContentError(message: String, exception: Throwable?, errorCode: String, errorId: ErrorId?)

    /**
     * Обработка ошибки разбора ответа
     */
    public fun onApiParseResponseError(apiUrl: String?, e: Throwable?)

    /**
     * Обработка http-кода ошибки ответа
     */
    public fun onApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, e: Throwable?)

    /**
     * Получаем трекер для интеграции с legacy-статистикой
     */
    public fun getTrackerForLegacyIntegration(): ValvoroStatisticTracker?

    /**
     * Вызывается при изменении системного времени на устройстве
     */
    public fun onTimeChanged()
}
