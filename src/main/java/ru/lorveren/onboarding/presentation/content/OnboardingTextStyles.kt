package ru.lorveren.onboarding.presentation.content

import androidx.compose.ui.text.TextStyle

/**
 * Настройки текстового оформления компонентов онбординг-интерфейса.
 *
 * Позволяет задавать стиль текста для заголовков, описаний и кнопок.
 * Также поддерживает опцию преобразования текста всех этих блоков к верхнему регистру.
 *
 * @property title Стиль заголовка.
 * @property titleUppercase Перевод заголовка в верхний регистр. По умолчанию `true`.
 *
 * @property description Стиль текста описания.
 * @property descriptionUppercase Перевод описания в верхний регистр. По умолчанию `false`.
 *
 * @property button Стиль текста на кнопках.
 * @property buttonUppercase Перевод текста на кнопках в верхний регистр. По умолчанию `true`.
 */
data class OnboardingTextStyles(
    val title: TextStyle,
    val titleUppercase: Boolean = true,
    val description: TextStyle,
    val descriptionUppercase: Boolean = false,
    val button: TextStyle,
    val buttonUppercase: Boolean = true,
)
