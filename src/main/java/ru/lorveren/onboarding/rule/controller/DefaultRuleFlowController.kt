package ru.lorveren.onboarding.rule.controller

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.flags.FlagStore
import ru.lorveren.onboarding.rule.Rule
import ru.lorveren.onboarding.rule.engine.RuleEngine

/**
 * Основная реализация [RuleFlowController], обеспечивающая управление правилами и флагами.
 *
 * Обеспечивает:
 * - Хранение и регистрацию правил.
 * - Установку и очистку флагов с уведомлением движка правил (`RuleEngine`).
 * - Генерацию триггеров при срабатывании правил.
 * - Подписку на события триггеров через [waitForTrigger].
 *
 * Использует [MutableSharedFlow] для сигналов изменений, что позволяет:
 * - Асинхронно уведомлять об обновлении флагов.
 * - Не блокировать основной поток.
 * - Эффективно передавать импульс без лишних данных.
 *
 * Событие запускается только при изменении флагов, поэтому при запуске экранов следует учитывать
 * возможное ручное установление флагов.
 *
 * @property flagStore Хранилище флагов.
 * @property ruleEngine Движок для оценки правил.
 */
class DefaultRuleFlowController(
    override val flagStore: FlagStore,
    override val ruleEngine: RuleEngine,
) : RuleFlowController {
    private val ruleStore = mutableListOf<Rule>()
    /**
     * With no replay, a trigger emitted while nobody collects is lost. The one-slot buffer lets
     * tryEmit return without suspending; if a collector has not yet taken the previous trigger,
     * the next one is dropped.
     */
    private val _triggerFlow = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)

    /**
     * Добавляет новое правило в систему.
     *
     * @param rule Правило для добавления.
     */
    override fun addRule(rule: Rule) {
        ruleStore.add(rule)
        ruleEngine.registerRule(rule)
    }

    /**
     * Устанавливает флаг и отправляет события триггеров.
     *
     * @param flag Имя флага.
     * @param scope Область действия.
     */
    override fun setFlags(flag: String, scope: FlagScope) {
        // The flag is stored before evaluation so the new value is part of the active set.
        flagStore.setFlag(flag = flag, scope = scope)

        // Every rule is checked against all active flags, and each trigger it returns is emitted.
        ruleEngine.evaluate(flagStore.getActiveFlags()).forEach {
            _triggerFlow.tryEmit(it)
        }
    }

    /**
     * Очищает флаг и отправляет события триггеров.
     */
    override fun clearFlag(flag: String) {
        flagStore.clearFlag(flag)

        ruleEngine.evaluate(flagStore.getActiveFlags()).forEach {
            _triggerFlow.tryEmit(it)
        }
    }

    /**
     * Удаляет правило из системы.
     *
     * @param rule Правило для удаления.
     */
    override fun removerRule(rule: Rule) {
        ruleStore.remove(rule)
        ruleEngine.unregisterRule(rule)
    }

    /**
     * Проверяет наличие флага.
     *
     * @return `true`, если флаг установлен.
     */
    override fun getFlag(flag: String): Boolean {
        return flagStore.getFlag(flag)
    }

    /**
     * Ожидает определённый триггер.
     *
     * @param trigger Имя триггера.
     * @return Поток событий.
     */
    override suspend fun waitForTrigger(trigger: String): Flow<Unit> {
        // Returns at once without suspending; each collector sees only matching triggers emitted
        // after it starts collecting.
        return _triggerFlow
            .filter { it == trigger }
            .map { }
    }

}
