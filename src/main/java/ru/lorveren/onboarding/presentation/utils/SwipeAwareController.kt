package ru.lorveren.onboarding.presentation.utils

/**
 * Контроллер для обработки свайпов в контексте онбординга.
 *
 * Позволяет отслеживать событие "пользователь свайпнул",
 * но только если он зарегистрирован через [swipeWasRegister].
 *
 * Пример использования:
 * ```
 * SwipeAwareController.setListener {
 *     // действие по свайпу
 * }
 *
 * // Вызвать, когда фактически произошел свайп
 * SwipeAwareController.swipeWasRegister()
 * ```
 */
object SwipeAwareController {

    /**
     * Интерфейс-слушатель событий свайпа.
     */
    fun interface Listener {
        /**
         * Вызывается при зарегистрированном свайпе.
         */
        fun onSwipe()
    }

    /**
     * One listener for the whole process. The object keeps a reference to it until another
     * listener replaces it; null clears it.
     */
    @set:JvmName("assignListener")
    var listener: Listener? = null

    /**
     * Устанавливает новый слушатель для события свайпа.
     *
     * @param listener объект, реализующий [Listener].
     */
    fun setListener(listener: Listener) {
        // Replaces any earlier listener; only the last one set is notified.
        this.listener = listener
    }

    /**
     * Регистрирует и вызывает событие свайпа.
     *
     * Если до этого был установлен слушатель через [setListener],
     * то он будет оповещен.
     */
    fun swipeWasRegister() {
        // Runs on the caller's thread; does nothing if no listener is set.
        listener?.onSwipe()
    }
}
