package ru.lorveren.onboarding.presentation.utils

/**
 * Утилита логического отрицания для строковых флагов.
 *
 * Используется для отрицания флагов при задании набора правил активации и скрытия экранов онбординга
 * в виде строковых [requiredFlags].
 *
 * Пример использования:
 * ```
 * val Smth1= NOT.of("smth")
 *
 * val rule = Rule(
 *         trigger = ON_BOARDING.episode.screen_1,
 *         requiredFlags = listOf(Smth1)
 *      )
 * ```
 */
object NOT {
    /**
     * Возвращает отрицание переданного флага с префиксом `!`.
     *
     * @param str имя флага.
     * @return строка-отрицание, например `"!ads_disabled"`.
     */
    fun of(str: String) = "!$str"
}
