package ru.lorveren.onboarding.rule

/**
 * Data class: rules with equal fields compare equal, so list removal matches by value.
 */
data class Rule(
    // Идентификатор сценария (например, имя CSM-flow или идентификатор сработки) Этот тригер можно использовать
    // как аналог наблюдаемого значения, когда мы с помощью тригера оповещаем компонент что что то сработало
    val trigger: String,
    // Список нужных флагов для срабатывания тригера которые контролируют логику открытия и закрытия экранов онбординга
    val requiredFlags: List<String>,
)
