/*
 * Creates one UserFrequencyManagerImpl lazily and hands the same object to every later caller,
 * using a volatile field and double-checked locking.
 */
package ru.welsavia.channelone.tv1player.frequency

import ru.welsavia.channelone.tv1player.db.FrequencyDbHelper

class UserFrequencyManagerFactoryImpl(
    private val dbHelper: FrequencyDbHelper,
) : UserFrequencyManagerFactory {

    @Volatile
    private var instance: UserFrequencyManager? = null

    /**
     * Arguments only take effect on the first call; later calls return the cached manager even if
     * they pass different limits.
     */
    override fun create(
        frequencyPeriodDays: Int,
        limitDays: Int,
        limitAds: Int,
        minNumberDaysToCompare: Int
    ): UserFrequencyManager {
        // Проверка без блокировки (для производительности)
        instance?.let { return it }

        // Блокировка только при отсутствии экземпляра
        return synchronized(this) {
            instance ?: UserFrequencyManagerImpl(
                dbHelper,
                minNumberDaysToCompare,
                frequencyPeriodDays,
                limitDays,
                limitAds
            ).also {
                // initialize only launches background work, so the manager is published before its
                // cleanup and cache refresh finish.
                it.initialize() // Инициализация
                instance = it
            }
        }
    }
}
