package ru.lorveren.onboarding.rule.controller

import kotlinx.coroutines.flow.Flow
import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.flags.FlagStore
import ru.lorveren.onboarding.rule.Rule
import ru.lorveren.onboarding.rule.engine.RuleEngine

/**
 * Основной контроллер для управления флагами и правилами в рамках онбординга.
 *
 * Этот интерфейс объединяет:
 *  - Хранение флагов ([FlagStore])
 *  - Регистрацию, удаление правил и их оценку ([RuleEngine])
 *  - Генерацию триггеров при срабатывании правил
 *
 */
interface RuleFlowController {
    /**
     * Writing flags directly through this store skips rule evaluation, so no trigger is emitted.
     * Only setFlags and clearFlag evaluate the rules and send triggers. Reading through the store
     * gives the same result as getFlag in the default implementation. Screens that need a trigger
     * for flags already set at launch must set those flags again through the controller.
     */
    val flagStore: FlagStore
    /**
     * Движок правил, отвечающий за хранение и срабатывание правил.
     */
    val ruleEngine: RuleEngine

    /**
     * Добавляет новое правило в систему.
     *
     * @param rule Правило для регистрации.
     */
    fun addRule(rule: Rule)

    /**
     * Устанавливает флаг с указанной областью действия.
     *
     * При этом активные флаги пересчитываются и проверяются правила.
     *
     * @param flag Имя флага, который нужно установить.
     * @param scope Область действия флага.
     */
    fun setFlags(flag: String, scope: FlagScope)

    /**
     * Очищает флаг из соответствующего хранилища.
     *
     * При этом активные флаги пересчитываются и проверяются правила.
     *
     * @param flag Имя флага, который нужно удалить.
     */
    fun clearFlag(flag: String)

    /**
     * Удаляет правило из системы.
     *
     * @param rule Правило для удаления.
     */
    fun removerRule(rule: Rule)

    /**
     * Проверяет наличие флага в активных флагах.
     *
     * @param flag Имя флага.
     * @return `true`, если флаг активен.
     */
    fun getFlag(flag: String): Boolean

    /**
     * Возвращает поток событий, который генерируется при срабатывании указанного [trigger].
     *
     * Используется для подписки на события правил.
     *
     * @param trigger Имя триггера, к которому нужно подписаться.
     * @return [Flow], который эмитит событие при срабатывании триггера.
     */
    suspend fun waitForTrigger(trigger: String): Flow<Unit>

}
